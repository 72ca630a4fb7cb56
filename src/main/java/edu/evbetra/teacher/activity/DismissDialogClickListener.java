/*
 * Closes the dialog whose button was pressed, whatever the value of which. Nothing in
 * TeacherAboutUsActivity is changed.
 */
package edu.evbetra.teacher.activity;

import android.content.DialogInterface;

class DismissDialogClickListener implements DialogInterface.OnClickListener {
    final TeacherAboutUsActivity activity;

    DismissDialogClickListener(TeacherAboutUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
