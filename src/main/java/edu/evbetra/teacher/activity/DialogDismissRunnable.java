/*
 * Scrolls the question list back to its first row and then dismisses the dialog;
 * ExitDialogClickListener posts it with a 200 ms delay.
 */
package edu.evbetra.teacher.activity;

import android.content.DialogInterface;

class DialogDismissRunnable implements Runnable {
	final ExitDialogClickListener listener;
	final DialogInterface dialog;

	DialogDismissRunnable(ExitDialogClickListener listener, DialogInterface dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}

	@Override
	public void run() {
		listener.activity.questionListView.setSelection(0);
		dialog.dismiss();
	}
}
