/*
 * Cancel button of the custom-grade popup. It only closes the popup and leaves the score and
 * gradeMode that ScoreCheckedChangeListener already set.
 */
package edu.evbetra.teacher.activity;

import android.view.View;
import android.widget.PopupWindow;

class GradeDismissClickListener implements View.OnClickListener {
    private ScoreCheckedChangeListener owner;
    private PopupWindow popupWindow;

    GradeDismissClickListener(ScoreCheckedChangeListener owner, PopupWindow popupWindow) {
        this.owner = owner;
        this.popupWindow = popupWindow;
    }
    public void onClick(View v1) {
        popupWindow.dismiss();
    }
}
