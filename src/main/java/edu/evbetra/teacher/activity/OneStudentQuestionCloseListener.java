/*
 * Closes OneStudentQuestionActivity by finishing it when the close button is clicked; it holds
 * only that activity reference.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

/**
 * Close button click listener
 */
class OneStudentQuestionCloseListener implements View.OnClickListener {

    private final OneStudentQuestionActivity activity;

    OneStudentQuestionCloseListener(OneStudentQuestionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
