/*
 * Closes ClassStudentTaskActivity when the attached view is clicked.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class StudentTaskCloseListener implements View.OnClickListener {
    final ClassStudentTaskActivity activity;

    StudentTaskCloseListener(ClassStudentTaskActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.finish();
    }
}
