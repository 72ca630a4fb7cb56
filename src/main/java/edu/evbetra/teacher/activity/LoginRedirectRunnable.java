/*
 * Runs after a successful password reset: opens the login screen and finishes the reset-password
 * activity, so pressing back does not return to it.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;

import edu.evbetra.main.activity.LoginActivity;

class LoginRedirectRunnable implements Runnable {
    final ResetPasswordCallback callback;
    LoginRedirectRunnable(ResetPasswordCallback callback) {
        this.callback = callback;
    }
    @Override
    public void run() {
        Intent intent = new Intent(callback.activity, LoginActivity.class);
        callback.activity.startActivity(intent);
        callback.activity.finish();
    }
}
