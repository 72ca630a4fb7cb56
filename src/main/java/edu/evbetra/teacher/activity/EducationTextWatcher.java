/*
 * Watches an edit field and toggles the activity's clearSchoolButton after each change. The other
 * two TextWatcher callbacks are empty, so only the finished text is acted on.
 */
package edu.evbetra.teacher.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear button of the school field while it holds text.
 */
class EducationTextWatcher implements TextWatcher {

    final TeacherEducationActivity activity;

    EducationTextWatcher(TeacherEducationActivity activity) {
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
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // the last character is deleted and the length drops to 0.
        activity.clearSchoolButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
    }
}
