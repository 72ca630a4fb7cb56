/*
 * Handles the server's reply to a request for a password check code from FindPasswordActivity.
 * Every outcome first makes the confirm button clickable again. A body with retcode 0 opens
 * ResetPasswordActivity with the username and closes this screen. Any other body shows the
 * server's message, and a missing body or a transport failure shows a fixed error string.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.widget.Toast;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.common.StatusCode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback implementation for finding password checkcode
 */
class FindPasswordCallback implements Callback<StatusCode> {

    private final FindPasswordActivity activity;

    FindPasswordCallback(FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<StatusCode> call, Response<StatusCode> response) {
        // This runs before any branch, so the user can retry whatever the outcome.
        activity.confirmButton.setClickable(true);
        if (response != null && response.body() != null && response.body().getRetcode() == 0) {
            Intent intent = new Intent(activity, ResetPasswordActivity.class);
            intent.putExtra("username", activity.username);
            activity.startActivity(intent);
            activity.finish();
        } else if (response != null && response.body() != null) {
            Toast.makeText(activity.getApplicationContext(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity.getApplicationContext(), R.string.get_check_code_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Call<StatusCode> call, Throwable t) {
        activity.confirmButton.setClickable(true);
        Toast.makeText(activity.getApplicationContext(), R.string.get_check_code_error, Toast.LENGTH_SHORT).show();
    }

}
