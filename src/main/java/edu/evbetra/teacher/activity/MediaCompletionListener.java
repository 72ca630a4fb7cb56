/*
 * Shows the video background and play button again when playback finishes, undoing what
 * VideoHideRunnable hides after playback starts.
 */
package edu.evbetra.teacher.activity;

import android.media.MediaPlayer;
import android.view.View;

class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
    final ClassStudentHomeSubActivity activity;

    MediaCompletionListener(ClassStudentHomeSubActivity activity) {
        this.activity = activity;
    }

    public void onCompletion(MediaPlayer mediaPlayer) {
        this.activity.videoBackground.setVisibility(View.VISIBLE);
        this.activity.videoPlayButton.setVisibility(View.VISIBLE);
    }
}
