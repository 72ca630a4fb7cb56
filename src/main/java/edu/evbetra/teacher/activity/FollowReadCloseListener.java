/*
 * Finishes FollowReadActivity when its close button is clicked; the listener holds no state beyond
 * that activity.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

/**
 * Close button click listener
 */
class FollowReadCloseListener implements View.OnClickListener {

    private final FollowReadActivity activity;

    FollowReadCloseListener(FollowReadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
