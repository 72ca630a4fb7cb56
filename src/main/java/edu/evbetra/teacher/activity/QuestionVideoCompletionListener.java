package edu.evbetra.teacher.activity;

import android.media.MediaPlayer;
import android.view.View;

/**
 * When playback finishes, the video background is made visible again, the reverse of
 * QuestionVideoHideRunnable.
 */
class QuestionVideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final TeacherQuestionDetailActivity activity;

    QuestionVideoCompletionListener(TeacherQuestionDetailActivity teacherQuestionDetailActivity) {
        this.activity = teacherQuestionDetailActivity;
    }

    @Override
    public void onCompletion(android.media.MediaPlayer mp) {
        activity.videoBackground.setVisibility(View.VISIBLE);
    }
}
