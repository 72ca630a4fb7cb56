/*
 * Closes the message detail screen when the attached view is clicked, without setting a result.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

/**
 * finishes the activity on click
 */
class MessageDetailBackClickListener implements View.OnClickListener {

    final TeacherMessageDetailActivity activity;

    MessageDetailBackClickListener(TeacherMessageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
