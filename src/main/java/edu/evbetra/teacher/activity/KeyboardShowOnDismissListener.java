/*
 * Dialog button handler that closes the dialog. After 300 ms it runs ShowKeyboardRunnable, which
 * focuses numberInput and opens the soft keyboard.
 */
package edu.evbetra.teacher.activity;

import android.content.DialogInterface;

class KeyboardShowOnDismissListener implements DialogInterface.OnClickListener {

    final TeacherAuthenticationActivity activity;
    KeyboardShowOnDismissListener(TeacherAuthenticationActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 延时设置焦点到numberInput上，同时显示键盘
        activity.numberInput.postDelayed(new ShowKeyboardRunnable(this), 300);
        dialog.dismiss();
    }
}
