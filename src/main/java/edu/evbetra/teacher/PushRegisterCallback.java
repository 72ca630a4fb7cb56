/*
 * When push registration succeeds, saves the device token through AppConfig, but skips a null or
 * empty token. Registration failures are ignored.
 */
package edu.evbetra.teacher;

import android.text.TextUtils;

import com.umeng.message.IUmengRegisterCallback;

import edu.evbetra.main.AppConfig;

/**
 * 友盟推送注册的回调，成功时保存推送token
 */
class PushRegisterCallback implements IUmengRegisterCallback {
    final YjyxApplication app;

    PushRegisterCallback(YjyxApplication mainApp) {
        app = mainApp;
    }

    @Override
    public void onSuccess(String device_token) {
        if (!TextUtils.isEmpty(device_token))
            AppConfig.setDeviceToken(app.getApplicationContext(), device_token);
    }

    @Override
    public void onFailure(String code, String desc) {

    }
}
