/*
 * Checks the new password when its field loses focus. A trimmed length outside 6 to 20, or a value
 * equal to the old password, turns the text red and shows a toast. Gaining focus again restores
 * the black text colour.
 */
package edu.evbetra.teacher.activity;

import android.view.View;
import android.widget.Toast;

import edu.evbetra.teacher.R;

class NewPasswordFocusListener implements View.OnFocusChangeListener {
    final TeacherResetPswActivity activity;

    NewPasswordFocusListener(TeacherResetPswActivity teacherResetPswActivity) {
        this.activity = teacherResetPswActivity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) { //事件处理
        if (!hasFocus) {
            String psw1 = this.activity.newPasswordEditText.getText().toString().trim();
            int pswlen_new = psw1.trim().length();
            if (pswlen_new != 0) {
                // Length 0 is already excluded above, so this flags lengths 1 to 5 and 21 or more.
                // For example, 5 characters fails while 6 and 20 pass.
                if ((pswlen_new < 6 && pswlen_new > 0) || pswlen_new > 20) {
                    this.activity.newPasswordEditText.setTextColor(0xffff0000);
                    Toast.makeText(activity.getApplicationContext(), R.string.password_length_error, Toast.LENGTH_SHORT).show();
                } else if (this.activity.oldPasswordEditText.getText().toString()
                        .equals(this.activity.newPasswordEditText.getText().toString())) {
                    // This comparison uses the untrimmed texts, so "abc123 " and "abc123" are not
                    // treated as equal here.
                    Toast.makeText(activity.getApplicationContext(), R.string.newpsw_equals_oldpsw, Toast.LENGTH_SHORT).show();
                    this.activity.newPasswordEditText.setTextColor(0xffff0000);
                }
            }
        } else {
            // Runs on every focus gain, so a red error colour clears as soon as the user comes
            // back to edit.
            this.activity.newPasswordEditText.setTextColor(activity.getResources().getColor(R.color.yjyx_black));
        }
    }
}
