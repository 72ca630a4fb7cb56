/*
 * Closes ClassStudentListFragmentActivity when the attached view is clicked.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class StudentListCloseListener implements View.OnClickListener {
    final ClassStudentListFragmentActivity activity;

    StudentListCloseListener(ClassStudentListFragmentActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.finish();
    }
}
