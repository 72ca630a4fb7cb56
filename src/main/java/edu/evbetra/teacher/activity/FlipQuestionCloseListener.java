/*
 * Closes FlipQuestionActivity when the close button is clicked, by finishing the activity it was
 * built with.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

/**
 * Close button click listener
 */
class FlipQuestionCloseListener implements View.OnClickListener {

    private final FlipQuestionActivity activity;

    FlipQuestionCloseListener(FlipQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
