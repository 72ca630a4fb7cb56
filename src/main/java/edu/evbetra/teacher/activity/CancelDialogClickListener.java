/*
 * Negative button of the switch-student confirmation: it only closes the dialog, so the teacher
 * stays on the current student and the local records are kept.
 */
package edu.evbetra.teacher.activity;

import android.content.DialogInterface;

/**
 * 确认切换其他学生的对话框点击:取消
 */
class CancelDialogClickListener implements DialogInterface.OnClickListener {
    final StudentResultClickListener parent;

    CancelDialogClickListener(StudentResultClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // That dialog is built non-cancellable, so this button is the only way to close it without
        // switching.
        dialog.dismiss();
    }
}
