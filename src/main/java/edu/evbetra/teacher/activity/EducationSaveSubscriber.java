/*
 * Receives the result of saving the teacher's education details. A zero retcode copies school,
 * degree and start work time into the cached login response, passes it to setLoginResponse,
 * returns result code 1 with the school as the "education" extra, shows a success toast and closes
 * the screen. A nonzero code or an error only hides the loading dialog and shows a failure toast.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.main.AppConfig;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.common.StatusCode;

import rx.Subscriber;

/**
 * Save operation result handler
 */
class EducationSaveSubscriber extends Subscriber {

    final TeacherEducationActivity activity;
    final String school;
    final String degree;
    final String startWorkTime;

    EducationSaveSubscriber(TeacherEducationActivity activity, String school, String degree, String startWorkTime) {
        this.activity = activity;
        this.school = school;
        this.degree = degree;
        this.startWorkTime = startWorkTime;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoadingDialog();
        ToastUtils.showToast(activity.getApplicationContext(), R.string.modify_fail);
    }

    @Override
    public void onNext(Object statusCode) {
        handleSaveResult((StatusCode) statusCode);
    }

    public void handleSaveResult(StatusCode statusCode) {
        activity.dismissLoadingDialog();
        // Any nonzero retcode counts as failure; the activity stays open and the cached login
        // response is left unchanged.
        if (statusCode.getRetcode() != 0) {
            ToastUtils.showToast(activity.getApplicationContext(), R.string.modify_fail);
        } else {
            AppConfig.getLoginResponse().graduatedschool = school;
            AppConfig.getLoginResponse().degree = degree;
            AppConfig.getLoginResponse().startworktime = startWorkTime;
            // The three fields are written before setLoginResponse is called, so the response it
            // receives already carries the new values.
            AppConfig.setLoginResponse(AppConfig.getLoginResponse());
            activity.setResult(1, new Intent().putExtra("education", school));
            ToastUtils.showToast(activity.getApplicationContext(), R.string.modify_success);
            activity.finish();
        }
    }
}
