package edu.evbetra.library.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import edu.evbetra.library.R;

/**
 * The update dialog shown when an update is required: the first button updates, the second leaves
 * the app.
 */
public class ForceUpdateDialog {

    public static Dialog create(Context context, DialogInterface.OnClickListener updateListener,
                                DialogInterface.OnClickListener exitListener, String message) {
        return new UpdateDialog.Builder(context).setLayout(R.layout.dialog_update)
                .setPositiveButton(R.string.update_now, updateListener)
                .setNegativeButton(R.string.exit_app, exitListener)
                .setMessage(message)
                .setTitle(R.string.update_version)
                .create();
    }
}
