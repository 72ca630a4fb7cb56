/*
 * Dialog button listener that only closes the dialog it belongs to and leaves the activity's state
 * as it is.
 */
package edu.evbetra.teacher.activity;

import android.content.DialogInterface;

/**
 * 关闭对话框的点击监听
 */
class UnsavedNoteDialogDismissListener implements DialogInterface.OnClickListener {

    final TeacherCheckWritenHomeWorkActivity activity;

    UnsavedNoteDialogDismissListener(TeacherCheckWritenHomeWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Nothing is deleted or saved here, so unsaved notes stay local.
        dialog.dismiss();
    }
}
