/*
 * Watches the edit field on the modify screen and updates the activity's clearView after each
 * edit. Only afterTextChanged acts; the other two callbacks are empty.
 */
package edu.evbetra.teacher.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear icon of the modify field while it holds text.
 */
class PhoneTextWatcher implements TextWatcher {

    final TeacherModifyActivity activity;

    PhoneTextWatcher(TeacherModifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // INVISIBLE keeps the icon's space in the layout, so the field does not resize when
        // emptied.
        activity.clearView.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
