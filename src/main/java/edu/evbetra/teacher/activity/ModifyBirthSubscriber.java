/*
 * Handles the server's answer to a birth date change. The new date string is given to the
 * constructor because the status code does not carry it. On success it stores the date in the
 * login response, passes the same object back to AppConfig.setLoginResponse and shows the date in
 * the birth view. A failure or a network error shows a modify-fail toast.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.main.AppConfig;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.common.StatusCode;

import rx.Subscriber;

class ModifyBirthSubscriber extends Subscriber<StatusCode>{
    final private TeacherModifyUserInfoActivity activity;
    final private String text;

    ModifyBirthSubscriber(final TeacherModifyUserInfoActivity activity,
                          final String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onNext(StatusCode statusCode) {
        handleBirthResult(statusCode);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoadingDialog();
        ToastUtils.showToast(activity.getApplicationContext(), R.string.modify_fail);
    }

    public void handleBirthResult(StatusCode statusCode){
        activity.dismissLoadingDialog();
        if (statusCode.getRetcode() != 0) {
            ToastUtils.showToast(activity.getApplicationContext(), R.string.modify_fail);
        } else {
            // The login response is changed only after the server accepts the change, so a
            // rejected date never reaches the stored profile.
            AppConfig.getLoginResponse().birth = text;
            AppConfig.setLoginResponse( AppConfig.getLoginResponse());
            activity.birthView.setText(text);
        }
    }
}
