/*
 * Handles the server reply to a check-code request on the reset-password screen. A zero retcode
 * starts the resend countdown and disables the resend view; any other retcode shows the server
 * message in the error view.
 */
package edu.evbetra.teacher.activity;

import android.widget.Toast;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.common.StatusCode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class CheckCodeCallback implements Callback<StatusCode> {
    final ResetPasswordActivity activity;

    CheckCodeCallback(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<StatusCode> call, Response<StatusCode> response) {
        // A missing response or body shows the same error text as a failed request.
        if (response == null || response.body() == null) {
            activity.errorView.setText(R.string.get_check_code_error);
            return;
        }
        StatusCode code = response.body();
        if (code.getRetcode() != 0) {
            activity.errorView.setText(code.getMsg());
        } else {
            // Resend stays disabled while the countdown runs, and any earlier error text is
            // cleared.
            activity.countDownTimer.start();
            activity.resendView.setEnabled(false);
            activity.resendView.setTextColor(activity.getResources().getColor(R.color.yjyx_black));
            activity.errorView.setText("");
        }
    }

    @Override
    public void onFailure(Call<StatusCode> call, Throwable t) {
        // Network failures show a toast instead of writing to the error view used above.
        Toast.makeText(activity.getApplicationContext(), R.string.get_check_code_error, Toast.LENGTH_SHORT).show();
    }

}
