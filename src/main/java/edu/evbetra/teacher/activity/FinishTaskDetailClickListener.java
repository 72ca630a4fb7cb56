/*
 * Holds the HomeWorkDetailActivity it was built with. The click handler calls finish() on that
 * activity, and the listener keeps no state of its own.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

/**
 * Closes HomeWorkDetailActivity on click without setting a result.
 */
class FinishTaskDetailClickListener implements View.OnClickListener {
    final HomeWorkDetailActivity activity;

    FinishTaskDetailClickListener(HomeWorkDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
