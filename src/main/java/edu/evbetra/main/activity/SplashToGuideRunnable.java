package edu.evbetra.main.activity;

import android.content.Intent;

class SplashToGuideRunnable implements Runnable {
    final SplashActivity splashActivity;
    SplashToGuideRunnable(SplashActivity splashActivity) {
        this.splashActivity = splashActivity;
    }
    @Override public void run() {
        Intent i = new Intent(splashActivity, GuideActivity.class);
        // The current version code goes to the guide; the splash finishes so Back skips it.
        i.putExtra("versioncode", splashActivity.versionCode);
        splashActivity.startActivity(i);
        splashActivity.finish();
    }
}
