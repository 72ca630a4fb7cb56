/*
 * Closes the single-student reading screen when its view is clicked, returning to the screen that
 * started it.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class ReadOneFinishClickListener implements View.OnClickListener {
    final ReadOneStudentActivity activity;

    ReadOneFinishClickListener(ReadOneStudentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
