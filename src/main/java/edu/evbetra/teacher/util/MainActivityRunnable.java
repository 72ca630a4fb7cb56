/*
 * Runnable that starts MainActivityV2 with the role flag and notification extras held in
 * SplashHelper's static fields, then finishes the current activity.
 */
package edu.evbetra.teacher.util;

import android.app.Activity;
import android.content.Intent;

import edu.evbetra.main.activity.MainActivityV2;

final class MainActivityRunnable implements Runnable {

    final Activity activity;

    MainActivityRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent itData = new Intent();
        itData.setClass(activity, MainActivityV2.class);
        // Both values are read when run executes, so SplashHelper must have them set by then.
        itData.putExtra("role_flag", SplashHelper.roleFlag);
        itData.putExtra("notification", SplashHelper.notificationExtras);
        activity.startActivity(itData);
        activity.finish();
    }
}
