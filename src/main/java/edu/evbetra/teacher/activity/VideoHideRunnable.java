/*
 * Hides the video background and play button after playback has started. VideoPlayClickListener
 * posts it one second after starting, and each view is skipped if it is null.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class VideoHideRunnable implements Runnable {
    final VideoPlayClickListener listener;

    VideoHideRunnable(VideoPlayClickListener videoPlayClickListener) {
        this.listener = videoPlayClickListener;
    }

    public void run() {
        if (this.listener.activity.videoBackground != null) {
            this.listener.activity.videoBackground.setVisibility(View.GONE);
        }
        if (this.listener.activity.videoPlayButton != null) {
            this.listener.activity.videoPlayButton.setVisibility(View.GONE);
        }
    }
}
