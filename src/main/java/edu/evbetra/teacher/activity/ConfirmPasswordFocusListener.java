/*
 * When the confirm-password field loses focus, this listener compares it with the new-password
 * field of the reset activity. If the two differ, it shows a short toast.
 */
package edu.evbetra.teacher.activity;

import android.view.View;
import android.widget.Toast;

import edu.evbetra.teacher.R;

class ConfirmPasswordFocusListener implements View.OnFocusChangeListener {
    final TeacherResetPswActivity activity;

    ConfirmPasswordFocusListener(TeacherResetPswActivity teacherEditPasswordActivity) {
        this.activity = teacherEditPasswordActivity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) { //事件处理
        if (!hasFocus) {
            String psw1 = this.activity.newPasswordEditText.getText().toString().trim();
            String psw2 = this.activity.confirmPasswordEditText.getText().toString().trim();
            // An empty confirmation is never flagged, so leaving the field blank shows nothing.
            // Both values are trimmed first, so " abc" and "abc" count as equal.
            if (!psw1.equals(psw2) && psw2.length() > 0) {
                Toast.makeText(activity.getApplicationContext(), R.string.password_not_consistent, Toast.LENGTH_SHORT).show();

            }
        }
    }
}
