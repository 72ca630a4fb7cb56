/*
 * Dialog button handler that reports choice 1 through TeacherUserCenterActivity.reportHeadmaster
 * and then dismisses the dialog. ZeroChoiceDialogListener sends 0.
 */
package edu.evbetra.teacher.activity;

import android.content.DialogInterface;

class OneChoiceDialogListener implements DialogInterface.OnClickListener {

    final TeacherUserCenterActivity activity;

    OneChoiceDialogListener(TeacherUserCenterActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.reportHeadmaster(1);
        dialog.dismiss();
    }
}
