/*
 * Handles the server's answer to checking the code the user typed. Only a zero retcode moves on,
 * by calling submitModifyInfo with the current text of the activity's input view. Both a non-zero
 * retcode and a network error show the same check-code error toast, after dismissing the loading
 * dialog.
 */
package edu.evbetra.teacher.activity;

import android.widget.Toast;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.common.StatusCode;

import rx.Subscriber;

class CheckCodeVerifySubscriber extends Subscriber<StatusCode> {

    final private TeacherModifyActivity activity;

    CheckCodeVerifySubscriber(TeacherModifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(StatusCode statusCode) {
        handleVerifyResult(statusCode);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoadingDialog();
        ToastUtils.showToast(activity.getApplicationContext(), R.string.check_code_error);
    }

    public void handleVerifyResult(StatusCode statusCode) {
        activity.dismissLoadingDialog();
        if (statusCode.getRetcode() != 0) {
            Toast.makeText(activity.getApplicationContext(), R.string.check_code_error
                    , Toast.LENGTH_SHORT).show();
        } else {
            // The input is read at the time the answer arrives, not at the time the request was
            // sent.
            activity.submitModifyInfo(activity.inputView.getText().toString());
        }
    }
}
