/*
 * Posted one second after play starts, this hides the video background and cover views and skips
 * either one that is null.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class PlayVideoHideCoverRunnable implements Runnable {

    final PlayVideoClickListener clickListener;
    PlayVideoHideCoverRunnable(PlayVideoClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        // Each view is checked on its own, so a null background still lets the cover be hidden.
        if (clickListener.activity.videoBackground != null) {
            clickListener.activity.videoBackground.setVisibility(View.GONE);
        }
        if (clickListener.activity.videoCover != null) {
            clickListener.activity.videoCover.setVisibility(View.GONE);
        }
    }
}
