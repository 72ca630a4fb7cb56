/*
 * Starts the question video in ClassStudentHomeSubActivity. It sets the url, focuses the video
 * view and starts playback, then hides the cover and play button a second later through
 * VideoHideRunnable.
 */
package edu.evbetra.teacher.activity;

import android.os.Handler;
import android.view.View;

class VideoPlayClickListener implements View.OnClickListener {
    final ClassStudentHomeSubActivity activity;
    final String videoUrl;

    VideoPlayClickListener(ClassStudentHomeSubActivity activity, String videoUrl) {
        this.activity = activity;
        this.videoUrl = videoUrl;
    }

    public void onClick(View view) {
        this.activity.videoView.setVideoPath(this.videoUrl);
        this.activity.videoView.requestFocus();
        this.activity.videoView.start();
        // new Handler() binds to the looper of the clicking thread, which is the UI thread, so the
        // hide runs there; the 1000 ms delay keeps the cover up while playback begins.
        new Handler().postDelayed(new VideoHideRunnable(this), 1000);
    }
}
