/*
 * Runnable that opens LoginActivity from the stored activity and then finishes that activity.
 */
package edu.evbetra.teacher.util;

import android.app.Activity;
import android.content.Intent;

import edu.evbetra.main.activity.LoginActivity;

final class LoginActivityRunnable implements Runnable {

    final Activity activity;

    LoginActivityRunnable(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startActivity(new Intent(activity, LoginActivity.class));
        // Finishing after starting takes the current screen off the back stack, so Back does not
        // return to it.
        activity.finish();
    }
}
