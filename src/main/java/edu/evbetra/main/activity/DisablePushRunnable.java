/*
 * Turns off push delivery for the application context through PushAgent, passing the shared
 * disable callback held by YjyxApplication.
 */
package edu.evbetra.main.activity;

import com.umeng.message.PushAgent;

import edu.evbetra.teacher.YjyxApplication;

class DisablePushRunnable implements Runnable {
    final MainActivityV2 mainActivity;
    DisablePushRunnable(MainActivityV2 mainActivity) {
        this.mainActivity = mainActivity;
    }
    @Override public void run() {
        PushAgent.getInstance(mainActivity.getApplicationContext()).disable(YjyxApplication.disableCallback);
    }
}
