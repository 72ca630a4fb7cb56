package edu.evbetra.teacher.activity;

import android.view.View;

/**
 * Closes TaskDetailActivity on click without setting a result.
 */
class FinishTaskDetailClickListener implements View.OnClickListener {
    final TaskDetailActivity activity;

    FinishTaskDetailClickListener(TaskDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
