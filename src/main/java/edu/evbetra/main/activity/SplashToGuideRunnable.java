package edu.evbetra.main.activity;

import android.content.Intent;

class SplashToGuideRunnable implements Runnable {
    final SplashActivity splashActivity;
    SplashToGuideRunnable(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }
    @Override public void run() {
        Intent i = new Intent(splashActivity, GuideActivity.class);
        // The current version code and the notification bundle go to the guide; the splash
        // finishes so Back skips it.
        i.putExtra("versioncode", splashActivity.versionCode);
        i.putExtra("notification", splashActivity.notification);
        splashActivity.startActivity(i);
        splashActivity.finish();
    }
}
