/*
 * Finishes TeacherAppendStudentsActivity when the view it is attached to is clicked, with no
 * result set and no confirmation.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class CloseAppendStudentsClickListener implements View.OnClickListener {
    final TeacherAppendStudentsActivity activity;

    CloseAppendStudentsClickListener(TeacherAppendStudentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
