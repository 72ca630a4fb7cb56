package edu.evbetra.teacher.activity;

import android.view.View;

class VideoHideRunnable2 implements Runnable {
    final VideoPlayClickListener2 owner;

    VideoHideRunnable2(VideoPlayClickListener2 videoPlayClickListener) {
        this.owner = videoPlayClickListener;
    }

    @Override
    public void run() {
        // If videoBackground is null when the delay ends, the hide is skipped.
        if (owner.activity.videoBackground != null) {
            owner.activity.videoBackground.setVisibility(View.GONE);
        }
    }
}
