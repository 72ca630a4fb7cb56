/*
 * Handles the server's answer to a request to send a check code. A zero retcode disables the
 * get-code button and starts the activity's countdown timer. A non-zero retcode shows the server's
 * own message. A network error shows a fixed error message. The loading dialog is dismissed on
 * every path except completion.
 */
package edu.evbetra.teacher.activity;

import android.widget.Toast;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.common.StatusCode;

import rx.Subscriber;

class CheckCodeSendSubscriber extends Subscriber<StatusCode> {
    final private TeacherModifyActivity activity;

    CheckCodeSendSubscriber(TeacherModifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(StatusCode statusCode) {
        handleCheckCodeResult(statusCode);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoadingDialog();
        ToastUtils.showToast(activity.getApplicationContext(), R.string.get_check_code_error);
    }

    public void handleCheckCodeResult(StatusCode statusCode) {
        activity.dismissLoadingDialog();
        // Any non-zero retcode counts as failure, and the button stays enabled so the user can ask
        // again.
        if (statusCode.getRetcode() != 0) {
            Toast.makeText(activity.getApplicationContext(),
                    statusCode.getMsg(),
                    Toast.LENGTH_SHORT).show();
        } else {
            activity.getCodeView.setEnabled(false);
            // The timer re-enables the button when it finishes, so the button is not re-enabled
            // here.
            activity.countDownTimer.start();
        }
    }
}
