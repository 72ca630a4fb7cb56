/*
 * Click handler that closes the TeacherPrivateActivity it holds by calling finish on it, whatever
 * view was clicked.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class ActivityFinishClickListener implements View.OnClickListener {
    final TeacherPrivateActivity activity;

    ActivityFinishClickListener(TeacherPrivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
