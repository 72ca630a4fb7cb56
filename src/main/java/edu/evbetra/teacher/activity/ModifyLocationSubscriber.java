/*
 * Handles the server's answer to a location change. The new location text is given to the
 * constructor. On success it shows the text in the location view, stores it in the login response,
 * passes that object back to AppConfig.setLoginResponse and shows a success toast. A failure or a
 * network error shows a modify-fail toast and changes nothing.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.main.AppConfig;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.common.StatusCode;

import rx.Subscriber;

class ModifyLocationSubscriber extends Subscriber<StatusCode>{

    final private TeacherModifyUserInfoActivity activity;
    final private String text;

    ModifyLocationSubscriber(final TeacherModifyUserInfoActivity activity,
                             final String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onNext(StatusCode statusCode) {
        handleLocationResult(statusCode);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoadingDialog();
        ToastUtils.showToast(activity.getApplicationContext(), R.string.modify_fail);
    }

    public void handleLocationResult(StatusCode statusCode){
        activity.dismissLoadingDialog();
        if (statusCode.getRetcode() != 0) {
            ToastUtils.showToast(activity.getApplicationContext(), R.string.modify_fail);
        } else {
            // Unlike the birth handler, this one also confirms success with a toast.
            activity.locationView.setText(text);
            AppConfig.getLoginResponse().location = text;
            AppConfig.setLoginResponse( AppConfig.getLoginResponse());
            ToastUtils.showToast(activity.getApplicationContext(), R.string.modify_success);
        }
    }
}
