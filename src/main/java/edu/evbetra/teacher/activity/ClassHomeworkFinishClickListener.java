/*
 * Closes the homework sub-screen on click by finishing the activity it was built with.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class ClassHomeworkFinishClickListener implements View.OnClickListener {
    final ClassHomeworkSubActivity activity;
    ClassHomeworkFinishClickListener(ClassHomeworkSubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
