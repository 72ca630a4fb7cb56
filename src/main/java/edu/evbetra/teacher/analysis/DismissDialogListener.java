/*
 * Dismisses the clicked dialog and does nothing else.
 */
package edu.evbetra.teacher.analysis;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final CheckHomeWorkFragment fragment;

    DismissDialogListener(CheckHomeWorkFragment checkHomeWorkFragment) {
        this.fragment = checkHomeWorkFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
