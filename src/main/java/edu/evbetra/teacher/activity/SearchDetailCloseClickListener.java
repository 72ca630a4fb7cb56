/*
 * Click listener that finishes the single-question search detail activity it was created with,
 * whichever view was clicked.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class SearchDetailCloseClickListener implements View.OnClickListener {
    final TeacherSearchOneQuestionDetailActivity activity;

    SearchDetailCloseClickListener(TeacherSearchOneQuestionDetailActivity teacherSearchOneQuestionDetailActivity) {
        this.activity = teacherSearchOneQuestionDetailActivity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
