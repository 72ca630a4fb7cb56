/*
 * Finishes HomeWorkDetailActivity when the close button is clicked; the activity passed to the
 * constructor is its only state.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

/**
 * Close button click listener
 */
class HomeWorkDetailCloseListener implements View.OnClickListener {

    private final HomeWorkDetailActivity activity;

    HomeWorkDetailCloseListener(HomeWorkDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
