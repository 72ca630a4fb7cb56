/*
 * Dismisses the dialog whose button was clicked, whichever button index is passed in.
 */
package edu.evbetra.teacher.activity;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final private TeacherModifyActivity activity;

    DismissDialogListener(TeacherModifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
