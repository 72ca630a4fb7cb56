/*
 * Receives the login result for LoginActivity. onStart shows the logging-in dialog, onNext handles
 * the emitted TeacherLoginResponse, and onError toasts a network failure. Both onNext and onError
 * dismiss the dialog and disable push through PushAgent. On success, the session and encoded
 * credentials go into AppConfig and preferences, the background fetches start, and MainActivityV2
 * replaces the login screen.
 */
package edu.evbetra.main.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.message.PushAgent;

import edu.evbetra.library.UiConstants;
import edu.evbetra.library.util.PasswordEncoder;
import edu.evbetra.library.util.PreferenceUtils;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.model.TeacherLoginResponse;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.YjyxApplication;
import edu.evbetra.teacher.util.SplashHelper;

import rx.Subscriber;

class LoginSubscriber extends Subscriber {
    final LoginActivity loginActivity;
    LoginSubscriber(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }
    @Override public void onCompleted() {

    }
    @Override public void onError(Throwable e) {
        loginActivity.dismissLoadingDialog();
        Toast.makeText(loginActivity.getApplicationContext(),
                R.string.network_fail, Toast.LENGTH_SHORT).show();
        PushAgent.getInstance(loginActivity.getApplicationContext()).disable(
                YjyxApplication.disableCallback);
    }
    /**
     * The subscriber is raw, so the item arrives as Object; any item that is not a
     * TeacherLoginResponse throws ClassCastException here.
     */
    @Override public void onNext(Object t) {
        handleLoginResponse((TeacherLoginResponse) t);
    }
    public void handleLoginResponse(TeacherLoginResponse response) {
        loginActivity.dismissLoadingDialog();
        PushAgent.getInstance(loginActivity.getApplicationContext()).disable(
                YjyxApplication.disableCallback);
        // A zero retcode is not enough: an empty or null sessionid also counts as failure, and the
        // server's msg is shown as the toast.
        if (response.retcode != 0 || TextUtils.isEmpty(response.sessionid)) {
            Toast.makeText(loginActivity.getApplicationContext(),
                    response.msg, Toast.LENGTH_SHORT).show();
        } else {
            // The session id is kept both in AppConfig.deviceId for this process and under the
            // sessionId preference key.
            AppConfig.setLoggedIn(true);
            AppConfig.deviceId = response.sessionid;
            PreferenceUtils.putString(loginActivity.getApplicationContext(),
                    UiConstants.PrefKeys.userName, loginActivity.phone);

            // 登录成功，对密码编码后保存
            String encodedPwd = PasswordEncoder
                    .encode(loginActivity.password);
            // Only the encoded password is stored, next to the login mode saved as the user role.
            PreferenceUtils.putString(loginActivity.getApplicationContext(),
                    UiConstants.PrefKeys.password, encodedPwd);
            PreferenceUtils.putInt(loginActivity.getApplicationContext(),
                    UiConstants.PrefKeys.userRole, loginActivity.loginMode);
            PreferenceUtils.putString(loginActivity.getApplicationContext(),
                    UiConstants.PrefKeys.sessionId, response.sessionid);
            AppConfig.setLoginResponse(response);

            if (response.notify_setting != null) {
                YjyxApplication.updatePushSettings(loginActivity.getApplicationContext(), response.notify_setting);
            }

            SplashHelper.fetchQuestionTypes();
            // fetch unread message count
            SplashHelper.fetchUnreadCount();
            // 获取常用数据
            long fetchStudentsTime = PreferenceUtils.getLong3(loginActivity.getApplicationContext(), UiConstants.PrefKeys.fetchStudentsTime, 0);
            // Initial data is refetched only when the last fetch is more than a day old, that is
            // 24*60*60*1000 = 86,400,000 ms. The default 0 for a never-stored time always passes.
            if (System.currentTimeMillis() - fetchStudentsTime > 24 * 60 * 60 * 1000) {
                SplashHelper.fetchInitialData(loginActivity.getApplicationContext());
            }

            // The login mode is passed to MainActivityV2 as role_flag, and the login activity
            // finishes so Back does not return to it.
            Intent intent = new Intent();
            intent.setClass(loginActivity, MainActivityV2.class);
            intent.putExtra("role_flag", loginActivity.loginMode);
            loginActivity.startActivity(intent);
            loginActivity.finish();
        }
    }
    /**
     * Called as the subscription begins, so the dialog is up before any result arrives.
     */
    @Override public void onStart() {
        loginActivity.showLoadingDialog(R.string.logining);
    }
}
