/*
 * Dismisses the PopupWindow fixed at construction whenever the view it is set on is clicked.
 * StudyActivity itself is left untouched.
 */
package edu.evbetra.teacher.activity;

import android.view.View;
import android.widget.PopupWindow;

class DismissPopupClickListener implements View.OnClickListener {
    final StudyActivity activity;
    final PopupWindow popupWindow;

    DismissPopupClickListener(StudyActivity activity, PopupWindow popupWindow) {
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        this.popupWindow.dismiss();
    }
}
