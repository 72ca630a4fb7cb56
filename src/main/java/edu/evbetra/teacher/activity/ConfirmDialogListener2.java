package edu.evbetra.teacher.activity;

import android.content.DialogInterface;

/**
 * Confirm button: logs out through the settings activity, then dismisses the dialog.
 */
class ConfirmDialogListener2 implements DialogInterface.OnClickListener {

    final TeacherSystemSettingActivity settingActivity;

    ConfirmDialogListener2(TeacherSystemSettingActivity activity){
        this.settingActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        settingActivity.logout();
        dialog.dismiss();
    }
}
