/*
 * Closes the user-info editing screen when the attached view is clicked.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class ModifyUserInfoCloseListener implements View.OnClickListener{

    final private TeacherModifyUserInfoActivity activity;

    ModifyUserInfoCloseListener(TeacherModifyUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
