/*
 * Dialog click handler that saves the forced-update flag, the download url and the description
 * into preferences, runs the helper's optional callback, and then ends the process.
 */
package edu.evbetra.library.util;

import android.content.DialogInterface;

import edu.evbetra.library.UiConstants;

class ForceUpdateConfirmListener implements DialogInterface.OnClickListener {
    final UpdateHelper helper;
    final boolean forced;
    final String url;
    final String description;

    ForceUpdateConfirmListener(UpdateHelper helper, boolean forced, String url, String description) {
        super();
        this.helper = helper;
        this.forced = forced;
        this.url = url;
        this.description = description;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Saving these first lets checkUpdate on the next launch find the forced flag and a
        // non-empty url, and reopen the forced dialog at once without a network check.
        PreferenceUtils.putBoolean(helper.context.getApplicationContext(),
                UiConstants.PrefKeys.appUpdateForce, forced);
        PreferenceUtils.putString(helper.context.getApplicationContext(),
                UiConstants.PrefKeys.appUpdateUrl, url);
        PreferenceUtils.putString(helper.context.getApplicationContext(),
                UiConstants.PrefKeys.appUpdateDesc, description);
        if (helper.callback != null) {
            helper.callback.run();
        }
        // Terminates the whole process, so nothing after this click runs.
        System.exit(0);
    }
}
