/*
 * On click, loads the activity's bkgImageUrl into its VideoView and starts playback, then
 * schedules StudyKnowHideRunnable to hide the background images; StudyKnowCompletionListener shows
 * them again when playback ends.
 */
package edu.evbetra.teacher.activity;

import android.os.Handler;
import android.view.View;

// 点击事件，设置VideoView的响应
class StudyKnowPlayClickListener implements View.OnClickListener {
    final ClassDetailStudyKnowActivity activity;

    StudyKnowPlayClickListener(ClassDetailStudyKnowActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.videoView.setVideoPath(activity.bkgImageUrl);// 设置路径
        activity.videoView.requestFocus();
        activity.videoView.start();// 播放
        // The Handler is created on the thread handling the click, the UI thread, so the hide runs
        // there 1000 ms after start.
        new Handler().postDelayed(new StudyKnowHideRunnable(this), 1000);
    }

}
