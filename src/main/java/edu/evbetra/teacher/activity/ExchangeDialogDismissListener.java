/*
 * Cancel button of the exchange dialog. It closes the dialog and does nothing else; the activity
 * reference it keeps is not read.
 */
package edu.evbetra.teacher.activity;

import android.content.DialogInterface;

class ExchangeDialogDismissListener implements DialogInterface.OnClickListener {
    final TeacherProductDetailActivity activity;

    ExchangeDialogDismissListener(TeacherProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
