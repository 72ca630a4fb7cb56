/*
 * Positive button of the switch-student confirmation: it throws away the unsent local marks,
 * closes the dialog, then moves to the tapped student.
 */
package edu.evbetra.teacher.activity;

import android.content.DialogInterface;

/**
 * 确认切换其他学生的对话框点击：确认
 */
class ConfirmCheckClickListener implements DialogInterface.OnClickListener {
    final StudentResultClickListener parent;

    ConfirmCheckClickListener(StudentResultClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Deleting comes before switchToStudent, so the new student's screen is built after the
        // old local files are gone.
        parent.holder.activity.deleteLocalFiles();
        dialog.dismiss();
        parent.switchToStudent();
    }
}
