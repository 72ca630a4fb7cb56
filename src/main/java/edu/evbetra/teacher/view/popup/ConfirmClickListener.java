/*
 * Handles taps on a MessageDialog's confirm button, reading the builder's positive listener when
 * each tap happens.
 */
package edu.evbetra.teacher.view.popup;

import android.app.Dialog;
import android.view.View;

class ConfirmClickListener implements View.OnClickListener{
    final MessageDialog.Builder builder;
    final MessageDialog dialog;
    ConfirmClickListener(MessageDialog.Builder builder, MessageDialog dialog){
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (builder.positiveListener!=null){
            // A set listener gets BUTTON_POSITIVE and is responsible for closing the dialog;
            // without one, the dialog is simply dismissed.
            builder.positiveListener.onClick(dialog,
                    Dialog.BUTTON_POSITIVE);
        }else{
            dialog.dismiss();
        }
    }
}
