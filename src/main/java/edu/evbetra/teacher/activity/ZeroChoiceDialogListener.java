/*
 * Dialog button handler that reports choice 0 through TeacherUserCenterActivity.reportHeadmaster
 * and then dismisses the dialog. OneChoiceDialogListener sends 1.
 */
package edu.evbetra.teacher.activity;

import android.content.DialogInterface;

class ZeroChoiceDialogListener implements DialogInterface.OnClickListener {

    final TeacherUserCenterActivity activity;

    ZeroChoiceDialogListener(TeacherUserCenterActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.reportHeadmaster(0);
        dialog.dismiss();
    }
}
