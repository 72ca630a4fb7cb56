/*
 * Checks the new password when its field loses focus. Fewer than six characters turns the text
 * red, disables and greys the confirm button, and shows a toast; regaining focus restores the
 * normal colour and re-enables confirm.
 */
package edu.evbetra.teacher.activity;

import android.view.View;
import android.widget.Toast;

import edu.evbetra.teacher.R;

class PasswordFocusChangeListener implements View.OnFocusChangeListener {
    final ResetPasswordActivity activity;

    PasswordFocusChangeListener(ResetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            String password = activity.newPasswordInput.getText().toString();
            // The length counts untrimmed characters, spaces included, so "12345" fails and
            // "123456" passes.
            if (password.length() < 6) {
                activity.newPasswordInput.setTextColor(0xFFFF0000);
                activity.confirmButton.setEnabled(false);
                activity.confirmButton.setBackgroundColor(activity.getResources().getColor(R.color.yjyx_gray));
                Toast.makeText(activity.getApplicationContext(), R.string.password_length_error, Toast.LENGTH_SHORT).show();
            }
        } else {
            activity.newPasswordInput.setTextColor(activity.getResources().getColor(R.color.yjyx_black));
            activity.confirmButton.setEnabled(true);
            activity.confirmButton.setBackgroundResource(R.drawable.register_check_code_confirm);
        }
    }
}
