/*
 * Opens the check screen for all students by passing 0 as the student id to openStudentCheck.
 */
package edu.evbetra.teacher.analysis;

import android.view.View;

class ShowAllClickListener implements View.OnClickListener {
    final FlipQuestionFragment fragment;

    ShowAllClickListener(FlipQuestionFragment fragmentParam) {
        this.fragment = fragmentParam;
    }

    @Override
    public void onClick(View v) {
        fragment.openStudentCheck(0L);
    }
}
