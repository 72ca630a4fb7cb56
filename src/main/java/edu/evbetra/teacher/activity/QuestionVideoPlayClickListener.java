/*
 * When clicked, starts playing the question video from the stored path, then posts a hide of the
 * video background for one second later.
 */
package edu.evbetra.teacher.activity;

import android.os.Handler;
import android.view.View;

class QuestionVideoPlayClickListener implements View.OnClickListener {
    final TeacherQuestionDetailActivity activity;
    final String videoPath;

    QuestionVideoPlayClickListener(TeacherQuestionDetailActivity teacherQuestionDetailActivity, String videoUrl) {
        this.activity = teacherQuestionDetailActivity;
        this.videoPath = videoUrl;
    }

    @Override
    public void onClick(View v) {
        this.activity.videoView.setVideoPath(this.videoPath);
        activity.videoView.requestFocus();
        activity.videoView.start();
        // The hide runs 1000 ms later on a Handler bound to the thread that handled the click, not
        // at once.
        new Handler().postDelayed(new QuestionVideoHideRunnable(this), 1000);
    }
}
