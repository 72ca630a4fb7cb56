/*
 * Handles the login response stream: an error or a nonzero return code goes to the login screen,
 * while success stores session state, updates push settings, starts data fetches and goes to the
 * main screen.
 */
package edu.evbetra.teacher.util;

import android.app.Activity;

import edu.evbetra.library.UiConstants;
import edu.evbetra.library.util.PreferenceUtils;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.model.TeacherLoginResponse;
import edu.evbetra.teacher.YjyxApplication;

import rx.Subscriber;

final class LoginSubscriber extends Subscriber<TeacherLoginResponse> {

    final Activity activity;

    LoginSubscriber(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        SplashHelper.gotoLogin(activity);
    }

    @Override
    public void onNext(TeacherLoginResponse response) {
        handleLogin(response);
    }

    public void handleLogin(TeacherLoginResponse response) {
        // Only retcode 0 counts as success; any other code is handled the same way as an error in
        // onError.
        if (response.retcode == 0) {
            AppConfig.setLoggedIn(true);
            AppConfig.setLoginResponse(response);
            // The session id is saved to preferences through the application context, so it
            // persists beyond this activity.
            PreferenceUtils.putString(activity.getApplicationContext(), UiConstants.PrefKeys.sessionId,
                    response.sessionid);
            TeacherLoginResponse.NotifySetting notifySetting = response.notify_setting;
            if (notifySetting != null) {
                YjyxApplication.updatePushSettings(activity,notifySetting);
            }

            // Question types are fetched on every successful login, before any navigation.
            SplashHelper.fetchQuestionTypes();

            // refresh the initial data when the last fetch is more than a day old
            long lastFetchTime = PreferenceUtils.getLong(activity.getApplicationContext(),
                    UiConstants.PrefKeys.fetchStudentsTime, 0);
            long now = System.currentTimeMillis();
            // 86,400,000 ms is one day: a fetch 25 hours ago triggers a refresh, and one 23 hours
            // ago does not; the default stored time of 0 makes the first login always refresh.
            if (now - lastFetchTime > 1000 * 60 * 60 * 24) {
                SplashHelper.fetchInitialData(activity.getApplicationContext());
            }
            // Navigation to main happens whether or not the refresh ran, without waiting for
            // either fetch.
            SplashHelper.gotoMain(activity);
        } else {
            SplashHelper.gotoLogin(activity);
        }
    }
}
