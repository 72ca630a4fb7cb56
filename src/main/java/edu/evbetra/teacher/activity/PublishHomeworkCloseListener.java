/*
 * Finishes PublishHomeworkActivity when the close button is clicked; no state other than that
 * activity is kept.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

/**
 * Close button click listener
 */
class PublishHomeworkCloseListener implements View.OnClickListener {

    private final PublishHomeworkActivity activity;

    PublishHomeworkCloseListener(PublishHomeworkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
