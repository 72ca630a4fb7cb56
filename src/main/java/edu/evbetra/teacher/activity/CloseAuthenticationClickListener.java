/*
 * Finishes TeacherAuthenticationActivity when the view it is set on is clicked. No result is set
 * before finishing.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class CloseAuthenticationClickListener implements View.OnClickListener {
    final TeacherAuthenticationActivity activity;

    CloseAuthenticationClickListener(TeacherAuthenticationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
