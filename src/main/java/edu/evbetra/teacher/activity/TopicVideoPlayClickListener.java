/*
 * On click, loads the activity's videoUrl into its VideoView, starts playback, and schedules
 * TopicVideoHideRunnable to hide the cover and play images.
 */
package edu.evbetra.teacher.activity;

import android.os.Handler;
import android.view.View;

class TopicVideoPlayClickListener implements View.OnClickListener {

    final TopicVideoActivity activity;

    TopicVideoPlayClickListener(TopicVideoActivity a){
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.videoView.setVideoPath(activity.videoUrl);
        activity.videoView.requestFocus();
        activity.videoView.start();
        // The Handler is created on the click's UI thread, so the hide runs there 1000 ms after
        // start.
        new Handler().postDelayed(new TopicVideoHideRunnable(this), 1000);
    }
}
