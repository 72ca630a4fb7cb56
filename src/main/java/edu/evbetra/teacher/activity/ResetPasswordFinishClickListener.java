/*
 * Closes the reset-password screen on a click, without sending anything to the server.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class ResetPasswordFinishClickListener implements View.OnClickListener {
    final ResetPasswordActivity activity;

    ResetPasswordFinishClickListener(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
