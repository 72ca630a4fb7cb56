/*
 * When enabling push succeeds, stores the enabled state in the push library's shared preferences
 * through the application context; a failure changes nothing.
 */
package edu.evbetra.teacher;

import com.umeng.message.IUmengCallback;
import com.umeng.message.MessageSharedPrefs;

/**
 * 推送使能的回调（接受推送）
 */
class EnableCallback implements IUmengCallback {
    final YjyxApplication app;

    EnableCallback(YjyxApplication mainApp) {
        app = mainApp;
    }

    @Override
    public void onSuccess() {
        MessageSharedPrefs.getInstance(app.getApplicationContext()).setIsEnabled(true);
    }

    @Override
    public void onFailure(String code, String desc) {
    }
}
