/*
 * Dialog button handler that only dismisses the dialog and takes no other action, so no logout
 * happens.
 */
package edu.evbetra.teacher.activity;

import android.content.DialogInterface;

class LogoutDismissDialogListener implements DialogInterface.OnClickListener {

    final TeacherSystemSettingActivity settingActivity;
    LogoutDismissDialogListener(TeacherSystemSettingActivity activity){
        this.settingActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
