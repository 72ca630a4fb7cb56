/*
 * Handles the server reply to setting a new password. Errors and a missing body go to the error
 * view. Success shows a toast and, one second later, sends the user to the login screen through
 * LoginRedirectRunnable.
 */
package edu.evbetra.teacher.activity;

import android.os.Handler;
import android.widget.Toast;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.common.StatusCode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ResetPasswordCallback implements Callback<StatusCode> {
    final ResetPasswordActivity activity;

    ResetPasswordCallback(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<StatusCode> call, Response<StatusCode> response) {
        // The loading dialog is dismissed first, on the success path and on every failure path.
        activity.dismissLoadingDialog();
        if (response == null || response.body() == null) {
            activity.errorView.setText(R.string.find_password_new_password_failed);
            return;
        }
        StatusCode code = response.body();
        if (code.getRetcode() != 0) {
            activity.errorView.setText(code.getMsg());
        } else {
            Toast.makeText(activity.getApplicationContext(), R.string.reset_password_success, Toast.LENGTH_SHORT).show();
            // The delay keeps the success toast visible before the screen is replaced.
            new Handler().postDelayed(new LoginRedirectRunnable(this), 1000);
        }
    }

    @Override
    public void onFailure(Call<StatusCode> call, Throwable t) {
        activity.dismissLoadingDialog();
        activity.errorView.setText(R.string.find_password_new_password_failed);
    }

}
