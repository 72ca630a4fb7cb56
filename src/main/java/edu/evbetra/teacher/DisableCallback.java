/*
 * When disabling push succeeds, stores the disabled state in the push library's shared preferences
 * through the application context; a failure changes nothing.
 */
package edu.evbetra.teacher;

import com.umeng.message.IUmengCallback;
import com.umeng.message.MessageSharedPrefs;

/**
 * 推送使能的回调（不接受推送）
 */
class DisableCallback implements IUmengCallback {
    final YjyxApplication app;

    DisableCallback(YjyxApplication mainApp) {
        app = mainApp;
    }

    @Override
    public void onSuccess() {
        MessageSharedPrefs.getInstance(app.getApplicationContext()).setIsEnabled(false);
    }

    @Override
    public void onFailure(String code, String desc) {
    }
}
