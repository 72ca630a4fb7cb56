/*
 * Static helpers that hide or show the soft keyboard through the system InputMethodManager.
 */
package edu.evbetra.library.util;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Utility methods related to keyboard or software input methods.
 */
public final class KeyboardUtils {

    /**
     * 关闭软键盘.
     *
     * @param activity The current <code>Activity</code>.
     */
    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view, a new View that is not attached to any window stands in, so
        // getWindowToken is never called on null.
        if (view == null) {
            view = new View(activity);
        }

        InputMethodManager imm =
                (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // getSystemService can return null; the call is then skipped.
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 打开软键盘.
     *
     * @param editText 输入框.
     */
    public static void showKeyboard(EditText editText) {
        // 使EditText可编辑
        editText.setFocusable(true);
        // showSoftInput targets the focused view, so the field is made focusable and given focus
        // first.
        editText.setFocusableInTouchMode(true);
        // 请求获得焦点
        editText.requestFocus();

        InputMethodManager imm = (InputMethodManager) editText.getContext().
                getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, 0);
        }
    }
}
