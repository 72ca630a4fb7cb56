/*
 * Finishes FollowReadDetailActivity when the close control is clicked; it keeps only the activity
 * reference passed in.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

/**
 * Close click listener
 */
class FollowReadDetailCloseListener implements View.OnClickListener {

    private final FollowReadDetailActivity activity;

    FollowReadDetailCloseListener(FollowReadDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
