/*
 * Chains sentence playback in FollowReadDetailActivity. When a clip ends, it moves the shared
 * playSentence index past sentences with an empty child_voice and plays the next one that has
 * audio. When no such sentence is left, it resets the player and clears isPlaying.
 */
package edu.evbetra.teacher.activity;

import android.media.MediaPlayer;
import android.text.TextUtils;

import edu.evbetra.teacher.model.FollowReadDetailInfo;

import java.util.List;

/**
 * Media player completion listener
 */
class FollowReadDetailCompletionListener implements MediaPlayer.OnCompletionListener {

    private final FollowReadDetailActivity activity;
    private final List sentences;

    FollowReadDetailCompletionListener(FollowReadDetailActivity activity, List sentences) {
        this.activity = activity;
        this.sentences = sentences;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        activity.playSentence++;

        while (activity.playSentence < sentences.size()) {
            // The reset runs before the voice check, so the player is idle whenever
            // playSentenceVoice loads a clip. For example, if sentence 1 has no child_voice,
            // finishing sentence 0 lands on sentence 2.
            activity.mMediaPlayer.reset();
            if (!TextUtils.isEmpty(((FollowReadDetailInfo.SentenceSummary) sentences.get(activity.playSentence)).child_voice)) {
                break;
            }
            activity.playSentence++;
        }
        if (activity.playSentence < sentences.size()) {
            activity.playSentenceVoice(sentences);
        } else {
            activity.mMediaPlayer.reset();
            activity.isPlaying = false;
        }
    }
}
