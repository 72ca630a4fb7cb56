package edu.evbetra.teacher.activity;

import android.content.DialogInterface;

/**
 * Dialog button handler that only dismisses the dialog and leaves the activity as it is.
 */
class DialogDismissListener3 implements DialogInterface.OnClickListener {
    final TeacherProductDetailActivity activity;

    DialogDismissListener3(TeacherProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
