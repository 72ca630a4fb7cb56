/*
 * Click handler that closes the TeacherQuestionDetailActivity it holds by calling finish on it,
 * whatever view was clicked.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class QuestionDetailCloseListener implements View.OnClickListener {
    final TeacherQuestionDetailActivity activity;

    QuestionDetailCloseListener(TeacherQuestionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
