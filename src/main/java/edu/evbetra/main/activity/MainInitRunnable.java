/*
 * Asks CommonUtils to create the temporary directory, passing the main activity's application
 * context rather than the activity.
 */
package edu.evbetra.main.activity;

import edu.evbetra.teacher.util.CommonUtils;

class MainInitRunnable implements Runnable {
    final MainActivityV2 mainActivity;
    MainInitRunnable(MainActivityV2 mainActivity) {
        this.mainActivity = mainActivity;
    }
    @Override public void run() {
        CommonUtils.createTempDir(mainActivity.getApplicationContext());
    }
}
