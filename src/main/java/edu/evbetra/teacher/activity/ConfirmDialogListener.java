package edu.evbetra.teacher.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Confirm button of the call dialog: opens the dialer with the service number shown on the screen.
 */
class ConfirmDialogListener implements DialogInterface.OnClickListener {

    final TeacherModifyActivity activity;

    ConfirmDialogListener(TeacherModifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.phoneNumberView.getText())));
    }
}
