/*
 * When the follow-read player finishes a clip, tells the adapter that playback ended and removes
 * the pending message 214, which stops the progress loop in FollowReadHandler.
 */
package edu.evbetra.teacher.activity;

import android.media.MediaPlayer;

class FollowReadCompletionListener implements MediaPlayer.OnCompletionListener {

    private final FollowReadActivity activity;

    FollowReadCompletionListener(FollowReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        activity.adapter.finishPlayback();
        activity.handler.removeMessages(214);
    }
}
