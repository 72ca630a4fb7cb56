/*
 * Handles the password-recovery lookup started from the login screen. Whatever the outcome, it
 * hides the loading dialog and opens FindPasswordActivity, picking the starting step from the
 * reply.
 */
package edu.evbetra.main.activity;

import android.content.Intent;

import edu.evbetra.teacher.activity.FindPasswordActivity;
import edu.evbetra.teacher.model.common.StatusCode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class FindPasswordCallback implements Callback<StatusCode> {

    final LoginActivity loginActivity;
    final String username;

    FindPasswordCallback(LoginActivity loginActivity, String username) {

        this.loginActivity = loginActivity;
        this.username = username;
    }

    @Override public void onResponse(Call<StatusCode> call, Response<StatusCode> response) {
        loginActivity.dismissLoadingDialog();
        Intent i = new Intent(loginActivity, FindPasswordActivity.class);
        if (response != null) {
            StatusCode data = response.body();
            // Only a body with retcode 0 opens step 1, carrying the returned phone and the
            // username kept from the request. A missing body or a nonzero retcode opens step 0.
            if (data != null && data.getRetcode() == 0) {
                i.putExtra("step", 1);
                i.putExtra("phone", data.getPhone());
                i.putExtra("username", username);
            } else {
                i.putExtra("step", 0);
            }
        } else {
            i.putExtra("step", 0);
        }
        loginActivity.startActivity(i);
    }

    /**
     * A failed call falls back to step 0 like a rejected lookup, so the user still reaches the
     * recovery screen.
     */
    @Override public void onFailure(Call<StatusCode> call, Throwable t) {
        loginActivity.dismissLoadingDialog();
        Intent i = new Intent(loginActivity, FindPasswordActivity.class);
        i.putExtra("step", 0);
        loginActivity.startActivity(i);
    }
}
