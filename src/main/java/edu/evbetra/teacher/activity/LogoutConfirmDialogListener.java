/*
 * Dialog button handler that calls logout on TeacherSystemSettingActivity and then dismisses the
 * dialog. The which index is not consulted.
 */
package edu.evbetra.teacher.activity;

import android.content.DialogInterface;

class LogoutConfirmDialogListener implements DialogInterface.OnClickListener {

    final TeacherSystemSettingActivity settingActivity;

    LogoutConfirmDialogListener(TeacherSystemSettingActivity activity){
        this.settingActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        settingActivity.logout();
        dialog.dismiss();
    }
}
