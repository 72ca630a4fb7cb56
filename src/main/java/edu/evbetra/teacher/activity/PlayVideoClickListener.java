/*
 * Starts the activity's selected video and, one second later, hides the background and cover views
 * that sit over the player.
 */
package edu.evbetra.teacher.activity;

import android.os.Handler;
import android.view.View;

class PlayVideoClickListener implements View.OnClickListener {
    final ResourceWeikeDetailActivity activity;
    PlayVideoClickListener(ResourceWeikeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.videoView.setVideoPath(activity.videoUrl);
        activity.videoView.requestFocus();
        activity.videoView.start();
        // The hide is delayed so the cover stays on screen while playback starts.
        new Handler().postDelayed(new PlayVideoHideCoverRunnable(this), 1000);
    }
}
