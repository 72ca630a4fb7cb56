/*
 * Resumes playback once the fragment's media player is prepared: it logs the fragment's stored
 * seek position, seeks the fragment's video view to that position, then starts it.
 */
package edu.evbetra.teacher.analysis;

import android.media.MediaPlayer;

import edu.evbetra.library.log.Logger;

class AudioPreparedListener implements android.media.MediaPlayer.OnPreparedListener {
    final StudentQuestionFragment fragment;

    AudioPreparedListener(StudentQuestionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPrepared(MediaPlayer mediaplayer) {
        Logger.logInfo(Integer.valueOf(fragment.seekPosition));
        fragment.videoView.seekTo(fragment.seekPosition);
        fragment.videoView.start();
    }
}
