package edu.evbetra.teacher.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Drops the lesson search once its box is emptied and reloads the full list from the top.
 */
class SearchTextWatcher implements TextWatcher {

    private final TeacherYjLessonsActivity activity;

    SearchTextWatcher(TeacherYjLessonsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.length() == 0 && activity.queryInput.searchkeyword != null) {
            activity.queryInput.searchkeyword = null;
            activity.onPullDownToRefresh(null);
        }
    }
}
