/*
 * Click handler for the forced dialog that starts the download, clears the forced flag, resets the
 * last-check time to 0, runs the optional callback, and moves the task to the background.
 */
package edu.evbetra.library.util;

import android.app.Activity;
import android.content.DialogInterface;

import edu.evbetra.library.UiConstants;

class UpdateLaterListener implements DialogInterface.OnClickListener {
    final UpdateHelper helper;
    final String url;

    UpdateLaterListener(UpdateHelper helper, String url) {
        super();
        this.helper = helper;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        helper.downloadApk(url);
        PreferenceUtils.putBoolean(helper.context.getApplicationContext(),
                UiConstants.PrefKeys.appUpdateForce, false);
        // A time of 0 is far more than a day in the past, so the next checkUpdate queries for a
        // version again.
        PreferenceUtils.putLong(helper.context.getApplicationContext(),
                UiConstants.PrefKeys.appUpdateTime, 0);
        if (helper.callback != null) {
            helper.callback.run();
        }
        ((Activity)helper.context).moveTaskToBack(true);
    }
}
