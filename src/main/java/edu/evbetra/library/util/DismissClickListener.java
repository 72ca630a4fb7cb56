/*
 * Dialog button handler: it closes the dialog, then stores the current time in milliseconds under
 * the app-update preference key, using the helper's application context.
 */
package edu.evbetra.library.util;

import android.content.DialogInterface;

import edu.evbetra.library.UiConstants;

/* package */ class DismissClickListener implements DialogInterface.OnClickListener {

	final UpdateHelper host;

	DismissClickListener(UpdateHelper upgradeManager) {
		this.host = upgradeManager;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		PreferenceUtils.putLong(host.context.getApplicationContext(), UiConstants.PrefKeys.appUpdateTime,
			System.currentTimeMillis());
	}
}
