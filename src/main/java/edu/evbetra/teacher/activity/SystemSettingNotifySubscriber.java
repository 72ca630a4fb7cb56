/*
 * Runs after the server accepts a notification setting change with retcode 0. It writes the login
 * response that AppConfig currently holds back through setLoginResponse, then reapplies that
 * response's notify_setting through YjyxApplication.updatePushSettings.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.main.AppConfig;
import edu.evbetra.teacher.YjyxApplication;
import edu.evbetra.teacher.model.common.StatusCode;

import rx.Subscriber;

class SystemSettingNotifySubscriber extends Subscriber{

    final TeacherSystemSettingActivity settingActivity;

    SystemSettingNotifySubscriber( TeacherSystemSettingActivity activity){
        this.settingActivity = activity;
    }

    @Override
    public void onNext(Object o) {
        StatusCode statusCode = (StatusCode)o;
        handleResult(statusCode);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    public void handleResult(StatusCode statusCode){
        if(statusCode.getRetcode() == 0){
            // A failed request or a non-zero retcode leaves both the stored response and the push
            // settings as they were.
            AppConfig.setLoginResponse(AppConfig.getLoginResponse());
            YjyxApplication.updatePushSettings(
                    settingActivity.getApplicationContext(),
                    AppConfig.getLoginResponse().notify_setting);
        }
    }
}
