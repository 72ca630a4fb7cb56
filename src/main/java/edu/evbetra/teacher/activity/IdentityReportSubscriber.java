/*
 * Handles the server reply to submitting the teacher's identity for verification. Every reply
 * first hides the loading dialog. A nonzero retcode shows a message from the server. Success locks
 * the form against further edits and records the submitted state in the stored login response.
 */
package edu.evbetra.teacher.activity;

import android.text.TextUtils;
import android.view.View;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.main.AppConfig;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.common.StatusCode;

import rx.Subscriber;

class IdentityReportSubscriber extends Subscriber {

    private TeacherAuthenticationActivity activity;

    IdentityReportSubscriber(TeacherAuthenticationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoadingDialog();
        ToastUtils.showToast(activity.getApplicationContext(), R.string.teacher_identity_failed);
    }

    @Override
    public void onNext(Object o) {
        StatusCode status = (StatusCode) o;
        handleStatus(status);
    }

    public void handleStatus(StatusCode status) {
        activity.dismissLoadingDialog();
        if (status.getRetcode() != 0) {
            // For retcode 10002, an empty msg falls back to the reason field; any other failure
            // code shows msg as it is.
            if (status.getRetcode() == 10002) {
                ToastUtils.showToast(activity.getApplicationContext(), TextUtils.isEmpty(status.getMsg()) ? status.reason : status.getMsg());
            } else {
                ToastUtils.showToast(activity.getApplicationContext(), status.getMsg());
            }
        } else {
            // On success, both card frames stop taking clicks and both inputs lose focusability.
            // The confirm button and placeholder images are hidden, and the cover texts are shown.
            ToastUtils.showToast(activity.getApplicationContext(), R.string.teacher_report_identity_success);
            activity.promptText.setText(R.string.teacher_check_oneself_prompt);
            activity.confirmButton.setVisibility(View.GONE);
            activity.positivePlaceImage.setVisibility(View.GONE);
            activity.backPlaceImage.setVisibility(View.GONE);
            activity.positiveCoverText.setVisibility(View.VISIBLE);
            activity.backCoverText.setVisibility(View.VISIBLE);
            activity.positiveFrame.setClickable(false);
            activity.backFrame.setClickable(false);
            activity.numberInput.setFocusable(false);
            activity.nameInput.setFocusable(false);
            // Setting authentication_state to 1 and passing the same response back to
            // setLoginResponse keeps the stored login data in step with the submission.
            AppConfig.getLoginResponse().authentication_state = 1; // 已经提交
            AppConfig.setLoginResponse(AppConfig.getLoginResponse());
        }
    }

}
