/*
 * Closes the held TeacherConfirmPublishActivity on any click of the view this listener is attached
 * to.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class ConfirmPublishFinishListener implements View.OnClickListener {
    final TeacherConfirmPublishActivity activity;

    ConfirmPublishFinishListener(TeacherConfirmPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
