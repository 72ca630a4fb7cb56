/*
 * Closes ClassStudentHomeSubActivity when the attached view is clicked.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class StudentHomeCloseListener implements View.OnClickListener {
    final ClassStudentHomeSubActivity activity;

    StudentHomeCloseListener(ClassStudentHomeSubActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.finish();
    }
}
