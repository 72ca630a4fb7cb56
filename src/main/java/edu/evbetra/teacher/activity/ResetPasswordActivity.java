/*
 * Resets an account password with an SMS-style verification code for the username passed in the
 * intent. The header label shows the mobile part of the username in the highlight colour. A
 * 60-second countdown timer starts as soon as the views are built, with the resend link disabled.
 * Confirm checks the inputs locally before calling the password API asynchronously. Resend asks
 * the same API for a new code, and the results go to ResetPasswordCallback and CheckCodeCallback.
 */
package edu.evbetra.teacher.activity;

import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.network.ApiClient;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener{


    private TextView labelView;
    private EditText usernameInput;
    EditText newPasswordInput;
    private EditText confirmPasswordInput;
    TextView errorView;
    TextView resendView;
    Button confirmButton;
    private String username;
    CountDownTimer countDownTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_password;
    }

    @Override
    protected void initData() {
        // The username extra must be present; initViews calls indexOf on it without a null check.
        username = getIntent().getStringExtra("username");
    }

    @Override
    protected void initListeners() {
        TextView titleView = (TextView) findViewById(R.id.common_title_content);
        findViewById(R.id.common_title_back).setOnClickListener(new ResetPasswordFinishClickListener(this));
        titleView.setText(R.string.reset_password_title);
        findViewById(R.id.common_title_confirm).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initViews() {
        labelView = (TextView) findViewById(R.id.reset_password_user_name_label);
        // Strips a four-character prefix only when the first underscore sits at index 4, e.g.
        // abcd_98765 shows 98765; otherwise the whole username is shown.
        int pos = username.indexOf("_");
        String mobile = username;
        if (pos == 4) {
            mobile = username.substring(pos + 1);
        }
        SpannableString text = new SpannableString(getString(R.string.reset_password_new_password_label, mobile));
        // The span runs from index 6 to 6 + mobile.length(), so the label string resource must put
        // its format argument at offset 6 for the right characters to be coloured.
        text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.yjyx_blue)),6, 6 + mobile.length(), 0);
        labelView.setText(text);

        usernameInput = (EditText) findViewById(R.id.reset_password_user_name);
        newPasswordInput = (EditText) findViewById(R.id.reset_password_new_password);
        newPasswordInput.setOnFocusChangeListener(new PasswordFocusChangeListener(this));
        confirmPasswordInput = (EditText) findViewById(R.id.reset_password_new_password_confirm);
        confirmButton = (Button) findViewById(R.id.reset_password_confirm);
        errorView = (TextView) findViewById(R.id.reset_password_code_error);
        resendView = (TextView) findViewById(R.id.reset_password_code_resend);
        // Resend starts disabled while the timer runs.
        resendView.setEnabled(false);
        resendView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // Counts down 60000 ms in 1000 ms ticks; the timer is cancelled in onDestroy.
        countDownTimer = new ResendCodeTimer(this, 60000, 1000);
        countDownTimer.start();
    }

    @Override
    public void onClick(View v) {
        String password;
        String confirmPassword;
        String verifyCode;
        switch (v.getId()) {
            case R.id.reset_password_confirm:
                // Clears any earlier mismatch message so only the current attempt's error is
                // shown.
                errorView.setText("");
                password = newPasswordInput.getText().toString();
                confirmPassword = confirmPasswordInput.getText().toString();
                // The verification code is read from usernameInput.
                verifyCode = usernameInput.getText().toString();

                // All three fields must be non-empty before the length and match checks run.
                if (TextUtils.isEmpty(password) ||TextUtils.isEmpty(confirmPassword) || TextUtils.isEmpty(verifyCode)) {
                    Toast.makeText(getApplicationContext(), R.string.reset_password_null_label, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Lengths 6 through 20 inclusive are accepted.
                if (password.length() < 6 || password.length() > 20) {
                    Toast.makeText(getApplicationContext(), R.string.password_length_error, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Only a matching confirmation sends the request; a mismatch shows inline text
                // rather than a toast.
                if (password.equals(confirmPassword)) {
                    resetPassword(username, verifyCode, password);
                } else {
                    errorView.setText(R.string.reset_password_notequal_label);
                }
                break;
            case R.id.reset_password_code_resend:
                errorView.setText("");
                sendVerificationCode(username);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before super.onDestroy so its ticks stop once the activity is
        // being destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void resetPassword(String username, String verifyCode, String password) {
        // The loading dialog is shown before the asynchronous Retrofit call is enqueued.
        showLoadingDialog(R.string.resetting);
        getRetrofit().create(ApiClient.PasswordApi.class).resetPassword(username, verifyCode, password)
                .enqueue(new ResetPasswordCallback(this));

    }


    private void sendVerificationCode(String username) {
        // No loading dialog is shown for resend; the result goes only to CheckCodeCallback.
        getRetrofit().create(ApiClient.PasswordApi.class).sendResetCode(username)
                .enqueue(new CheckCodeCallback(this));
    }

}
