/*
 * Click handler for the normal update dialog that closes it, starts the download, and records the
 * current time, so checkUpdate skips the timed check for the next 24 hours.
 */
package edu.evbetra.library.util;

import android.content.DialogInterface;

import edu.evbetra.library.UiConstants;

class UpdateRemindListener implements DialogInterface.OnClickListener {
    final UpdateHelper helper;

    final String url;

    UpdateRemindListener(UpdateHelper helper, String url) {
        this.helper = helper;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        helper.downloadApk(url);
        PreferenceUtils.putLong(helper.context.getApplicationContext(),
                UiConstants.PrefKeys.appUpdateTime, System.currentTimeMillis());
    }
}
