/*
 * When a recording finishes, stops the adapter's playing state and removes pending message 214,
 * which ends PlayProgressHandler's progress loop.
 */
package edu.evbetra.teacher.activity;

import android.media.MediaPlayer;

class PlayCompletionListener implements MediaPlayer.OnCompletionListener {
    final ReadOneStudentActivity activity;

    PlayCompletionListener(ReadOneStudentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        activity.adapter.stopPlaying();
        activity.handler.removeMessages(214);
    }
}
