/*
 * Handles the server's answer to the phone or name change made on the modify screen. Retcode 10
 * shows the server's own message, and any other non-zero retcode or a network error shows a
 * generic failure toast. On success it copies the input text into the login response, returns it
 * to the calling screen under the key held in action, and finishes the activity.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.main.AppConfig;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.common.StatusCode;

import rx.Subscriber;

class ModifyInfoSubscriber extends Subscriber<StatusCode> {
    final private TeacherModifyActivity activity;

    ModifyInfoSubscriber(TeacherModifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(StatusCode statusCode) {
        handleModifyResult(statusCode);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoadingDialog();
        ToastUtils.showToast(activity.getApplicationContext(), R.string.modify_fail);
    }

    public void handleModifyResult(StatusCode statusCode) {
        activity.dismissLoadingDialog();
        if (statusCode.getRetcode() != 0) {
            // Retcode 10 is the only failure whose message comes from the server.
            if(10 == statusCode.getRetcode()){
                ToastUtils.showToast(activity.getApplicationContext(), statusCode.getMsg());
            }else{
                ToastUtils.showToast(activity.getApplicationContext(), R.string.modify_fail);
            }
        } else {
            String inputText = activity.inputView.getText().toString();
            // Only the exact value "phone" updates the phone. Every other action, including null,
            // updates the name.
            if ("phone".equals(activity.action)) {
                AppConfig.getLoginResponse().phone = inputText;
            } else {
                AppConfig.getLoginResponse().name = inputText;
            }

            // The result code is 1, and the calling screen reads the new value under the action
            // string, for example "phone".
            activity.setResult(1,
                    new Intent().putExtra(activity.action, inputText));
            activity.finish();
        }
    }
}
