/*
 * Handles taps on a MessageDialog's cancel button by forwarding them to the builder's negative
 * listener with BUTTON_NEGATIVE, or by dismissing the dialog when no listener was set.
 */
package edu.evbetra.teacher.view.popup;

import android.app.Dialog;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final MessageDialog.Builder builder;
    final MessageDialog dialog;

    CancelClickListener(MessageDialog.Builder builder, MessageDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (builder.negativeListener != null) {
            // A set listener receives the dialog and must dismiss it itself if the dialog should
            // close.
            builder.negativeListener.onClick(dialog,
                    Dialog.BUTTON_NEGATIVE);
        } else {
            dialog.dismiss();
        }
    }
}
