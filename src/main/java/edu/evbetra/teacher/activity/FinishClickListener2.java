package edu.evbetra.teacher.activity;

import android.view.View;

/**
 * Closes the owning ClassHomeworkSubActivity when the bound view is clicked.
 */
class FinishClickListener2 implements View.OnClickListener {
    final ClassHomeworkSubActivity activity;
    FinishClickListener2(ClassHomeworkSubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
