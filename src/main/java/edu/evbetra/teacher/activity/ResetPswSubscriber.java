/*
 * Handles the result of the teacher password reset. A failure code shows the server's message.
 * Success clears the stored session id and device id, broadcasts an EXITAPP action, opens the
 * login screen and finishes this activity.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.widget.Toast;

import edu.evbetra.library.UiConstants;
import edu.evbetra.library.util.PreferenceUtils;
import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.activity.LoginActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.common.StatusCode;

import rx.Subscriber;

class ResetPswSubscriber extends Subscriber {

    final TeacherResetPswActivity activity;


    ResetPswSubscriber(TeacherResetPswActivity teacherResetPswActivity) {
        this.activity = teacherResetPswActivity;
    }

    @Override
    public void onNext(Object o) {
        handleResetResult((StatusCode) o);
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable throwable) {
        // Network or parse errors dismiss the dialog and show a generic modify-failed toast
        // instead of a server message.
        this.activity.dismissLoadingDialog();
        Toast.makeText(activity.getApplicationContext(), R.string.modify_fail, Toast.LENGTH_SHORT).show();
    }

    public void handleResetResult(StatusCode statusCode) {
        this.activity.dismissLoadingDialog();
        if (statusCode.getRetcode() != 0) {
            ToastUtils.showToast(this.activity.getApplicationContext(), statusCode.getMsg());
        } else {
            Toast.makeText(activity.getApplicationContext(), R.string.reset_psw_success, Toast.LENGTH_LONG).show();
            Intent intent = new Intent(this.activity, LoginActivity.class);
            // The session id is overwritten with an empty string rather than removed, and the
            // device id in AppConfig is blanked as well.
            PreferenceUtils.putString(this.activity.getApplicationContext(), UiConstants.PrefKeys.sessionId, "");
            AppConfig.deviceId = "";
            Intent sendIntent = new Intent();
            sendIntent.setAction("EXITAPP");
            // The broadcast is sent before the login activity is started.
            activity.sendBroadcast(sendIntent);
            activity.startActivity(intent);
            // Finishing takes the reset screen off the back stack, so Back does not return to it.
            activity.finish();
        }
    }
}
