/*
 * Runnable that enables the PushAgent for the stored activity, passing the application's shared
 * enable callback.
 */
package edu.evbetra.teacher.util;

import android.app.Activity;

import com.umeng.message.PushAgent;

import edu.evbetra.teacher.YjyxApplication;

final class PushEnableRunnable implements Runnable {

    final Activity activity;

    PushEnableRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        PushAgent.getInstance(activity).enable(YjyxApplication.enableCallback);
    }
}
