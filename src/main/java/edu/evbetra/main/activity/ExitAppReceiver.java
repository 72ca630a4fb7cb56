/*
 * Closes the main activity when an EXITAPP broadcast arrives, so code with no reference to the
 * activity can end it; other actions are ignored.
 */
package edu.evbetra.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ExitAppReceiver extends BroadcastReceiver {
    final MainActivityV2 mainActivity;
    ExitAppReceiver(MainActivityV2 mainActivity) {
        this.mainActivity = mainActivity;
    }
    @Override public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("EXITAPP")) {
            mainActivity.finish();
        }
    }
}
