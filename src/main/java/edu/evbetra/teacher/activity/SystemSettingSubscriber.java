/*
 * Subscriber for a system setting request. It casts each emitted item to StatusCode and passes it
 * to handleResult, which takes no action, so neither a reply nor an error changes the screen.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.teacher.model.common.StatusCode;

import rx.Subscriber;

class SystemSettingSubscriber extends Subscriber{

    final TeacherSystemSettingActivity settingActivity;

    SystemSettingSubscriber(TeacherSystemSettingActivity settingActivity){
        this.settingActivity = settingActivity;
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

    }


}
