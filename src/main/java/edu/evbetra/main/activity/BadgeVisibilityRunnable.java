/*
 * Shows the main activity's red-dot view when AppConfig reports a nonzero message count. It hides
 * the dot when the count is zero, and View.INVISIBLE keeps the dot's layout space.
 */
package edu.evbetra.main.activity;

import android.view.View;

import edu.evbetra.main.AppConfig;

class BadgeVisibilityRunnable implements Runnable {
    final MainActivityV2 mainActivity;
    BadgeVisibilityRunnable(MainActivityV2 mainActivity) {
        this.mainActivity = mainActivity;
    }
    @Override public void run() {
        if (AppConfig.getMessageCount() == 0) {
            mainActivity.redDotView.setVisibility(View.INVISIBLE);
        } else {
            mainActivity.redDotView.setVisibility(View.VISIBLE);
        }
    }
}
