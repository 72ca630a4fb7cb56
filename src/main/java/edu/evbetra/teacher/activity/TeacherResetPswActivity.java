/*
 * Runs a change-password screen. The shared title bar gets a cancel text and a confirm button, and
 * focus listeners are attached to the new and confirm fields. On confirm, the three inputs are
 * checked in a fixed order, and the first failed check shows a toast and stops. If every check
 * passes, the old and new passwords go to the service on an IO thread, and ResetPswSubscriber
 * receives the result on the main thread.
 */
package edu.evbetra.teacher.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.model.TeacherResetPswInput;
import edu.evbetra.teacher.network.ApiClient;

import com.trello.rxlifecycle.android.ActivityEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 修改密码
 */
public class TeacherResetPswActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These fields are assigned only in initViews, so onClick relies on initViews having run
     * first.
     */
    EditText oldPasswordEditText;
    EditText newPasswordEditText;
    EditText confirmPasswordEditText;

    /**
     * Left empty because nothing is loaded before the form is used.
     */
    @Override
    protected void initData() {}

    @Override
    protected int getLayoutId() {
        return R.layout.teacher_activity_reset_password;
    }

    @Override
    protected void initListeners() {
        // The back arrow image is hidden so that the text button set up below takes its place.
        View backImageView = findViewById(R.id.teacher_title_back_img);
        backImageView.setVisibility(View.GONE);

        TextView backTextView = (TextView) findViewById(R.id.teacher_title_back);
        backTextView.setVisibility(View.VISIBLE);
        backTextView.setText(R.string.cancel);
        backTextView.setOnClickListener(this);

        TextView titleTextView = (TextView) findViewById(R.id.teacher_title_content);
        titleTextView.setText(R.string.reset_password);

        TextView confirmView = (TextView) findViewById(R.id.teacher_title_confirm);
        confirmView.setVisibility(View.VISIBLE);
        confirmView.setText(R.string.confirm);
        confirmView.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        // The current-password field gets no focus listener, unlike the other two.
        oldPasswordEditText = (EditText) findViewById(R.id.old_password_edittext);

        newPasswordEditText = (EditText) findViewById(R.id.new_password_edittext);
        newPasswordEditText.setOnFocusChangeListener(new NewPasswordFocusListener(this));

        confirmPasswordEditText = (EditText) findViewById(R.id.confirm_password);
        confirmPasswordEditText.setOnFocusChangeListener(new ConfirmPasswordFocusListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.teacher_title_back: {
                finish();
                break;
            }
            case R.id.teacher_title_confirm: {
                // The checks use trimmed copies, so input made only of spaces counts as empty.
                String oldPsw = oldPasswordEditText.getText().toString().trim();
                String newPsw = newPasswordEditText.getText().toString().trim();
                String confirmPsw = confirmPasswordEditText.getText().toString().trim();

                // The new password is checked first, so when both fields are blank only the
                // new-password message appears.
                if (TextUtils.isEmpty(newPsw)) {
                    Toast.makeText(getApplicationContext(), R.string.input_new_password, Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(oldPsw)) {
                    Toast.makeText(getApplicationContext(), R.string.old_password_null, Toast.LENGTH_SHORT).show();
                    break;
                }
                // Empty input was already rejected above, so only lengths from 6 to 20 pass:
                // "abc12" (5) fails, and a 21-character value fails.
                if (newPsw.length() < 6 && newPsw.length() > 0 || newPsw.length() > 20) {
                    Toast.makeText(getApplicationContext(), R.string.password_length_error, Toast.LENGTH_SHORT).show();
                    break;
                }
                // This check runs after the length check, so a new password equal to the old one
                // is reported only when its length is valid.
                if (oldPsw.equals(newPsw)) {
                    Toast.makeText(getApplicationContext(), R.string.newpsw_equals_oldpsw, Toast.LENGTH_SHORT).show();
                    break;

                }
                if (!newPsw.equals(confirmPsw)) {
                    Toast.makeText(getApplicationContext(), R.string.password_not_consistent, Toast.LENGTH_SHORT).show();
                    break;
                }
                // The request gets the fields' untrimmed text, while the checks above ran on
                // trimmed copies.
                resetPassword(oldPasswordEditText.getText().toString(), newPasswordEditText.getText().toString());
                showLoadingDialog(R.string.loading);
                break;
            }
            default:
                break;
        }
    }

    private void resetPassword(String oldpassword, String newpassword) {
        TeacherResetPswInput teacherResetPswInput = new TeacherResetPswInput();
        teacherResetPswInput.oldpassword = oldpassword;
        teacherResetPswInput.newpassword = newpassword;
        // bindUntilEvent(DESTROY) ends the subscription when the activity is destroyed, so the
        // subscriber is not called after that.
        ApiClient.getService()
            .updateSettingTwelfth(teacherResetPswInput.toMap())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(new ResetPswSubscriber(this));
    }
}
