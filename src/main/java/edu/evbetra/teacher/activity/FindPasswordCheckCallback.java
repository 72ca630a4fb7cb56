/*
 * Handles the server's answer to the username check in password recovery. On retcode 0 it starts
 * FindPasswordActivity again at step 1, carrying the username and the phone the server returned.
 * Any other outcome shows find_password_check_user_failed. Both callbacks make confirmButton
 * clickable again first, so the user can retry after a failed check.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.widget.Toast;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.common.StatusCode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class FindPasswordCheckCallback implements Callback<StatusCode> {

    final FindPasswordActivity activity;
    final String username;

    FindPasswordCheckCallback(FindPasswordActivity activity, String username) {
        this.activity = activity;
        this.username = username;
    }

    @Override
    public void onResponse(Call<StatusCode> call, Response<StatusCode> response) {
        activity.confirmButton.setClickable(true);
        // Retrofit leaves body() null for unsuccessful HTTP responses, so a missing body counts as
        // failure, the same as a non-zero retcode.
        if (response != null && response.body() != null && response.body().getRetcode() == 0) {
            Intent intent = new Intent(activity, FindPasswordActivity.class);
            intent.putExtra("username", username);
            intent.putExtra("phone", response.body().getPhone());
            intent.putExtra("step", 1);
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity.getApplicationContext(),
                    R.string.find_password_check_user_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Call<StatusCode> call, Throwable t) {
        activity.confirmButton.setClickable(true);
        Toast.makeText(activity.getApplicationContext(),
                R.string.find_password_check_user_failed, Toast.LENGTH_SHORT).show();
    }
}
