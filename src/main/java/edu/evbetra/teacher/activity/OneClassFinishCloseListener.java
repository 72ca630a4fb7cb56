/*
 * Ends OneClassFinishActivity when its close control is clicked; the listener keeps just the
 * activity passed in.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

/**
 * Close click listener
 */
class OneClassFinishCloseListener implements View.OnClickListener {

    private final OneClassFinishActivity activity;

    OneClassFinishCloseListener(OneClassFinishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
