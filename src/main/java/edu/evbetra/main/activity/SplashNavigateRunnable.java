/*
 * Runs the shared automatic-login step from the splash screen, passing along any notification
 * bundle the splash was started with.
 */
package edu.evbetra.main.activity;

import edu.evbetra.teacher.util.SplashHelper;

class SplashNavigateRunnable implements Runnable {
    final SplashActivity splashActivity;
    SplashNavigateRunnable(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }
    @Override public void run() {
        SplashHelper.autoLogin(splashActivity, splashActivity.notification);
    }
}
