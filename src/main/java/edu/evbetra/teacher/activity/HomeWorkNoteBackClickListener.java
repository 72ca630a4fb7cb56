/*
 * Closes the homework note result screen when the attached view is clicked, without setting a
 * result.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

/**
 * back listener
 */
class HomeWorkNoteBackClickListener implements View.OnClickListener {

    final TeacherHomeWorkNoteResultActivity activity;

    HomeWorkNoteBackClickListener(TeacherHomeWorkNoteResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
