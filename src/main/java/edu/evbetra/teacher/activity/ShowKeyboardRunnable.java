/*
 * Runnable, posted after a dialog closes, that makes numberInput focusable again, gives it focus
 * and asks the input method manager to show the soft keyboard for it.
 */
package edu.evbetra.teacher.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {

    KeyboardShowOnDismissListener parentListener;

    ShowKeyboardRunnable(KeyboardShowOnDismissListener skl) {
        this.parentListener = skl;
    }

    @Override
    public void run() {
        // Focusability is restored first, because requestFocus has no effect on a view that cannot
        // take focus.
        parentListener.activity.numberInput.setFocusable(true);
        parentListener.activity.numberInput.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) parentListener.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(parentListener.activity.numberInput, InputMethodManager.SHOW_IMPLICIT);
    }
}
