/*
 * Confirm button of the custom-grade popup. It parses the typed number as a percentage and rejects
 * anything unparseable or outside 0 to 100. Otherwise it stores the value on the activity as a 0
 * to 1 fraction and saves the grade.
 */
package edu.evbetra.teacher.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import edu.evbetra.teacher.R;

class GradeConfirmClickListener implements View.OnClickListener {
    private ScoreCheckedChangeListener owner;
    private EditText editText;
    private PopupWindow popupWindow;

    GradeConfirmClickListener(ScoreCheckedChangeListener owner, EditText editText, PopupWindow popupWindow) {
        this.owner = owner;
        this.editText = editText;
        this.popupWindow = popupWindow;
    }
    public void onClick(View v1) {
        Double score;
        try {
            score = Double.parseDouble(editText.getText().toString());
        } catch (NumberFormatException e) {
            owner.activity.showToast(R.string.input_number_check);
            return;
        }
        // Both bounds are inclusive, so 0 and 100 are accepted.
        if (score < 0 || score > 100) {
            owner.activity.showToast(R.string.input_number_check);
        } else {
            // Stored as a fraction to match the preset scores, so 85 becomes 0.85. gradeMode goes
            // from 1 back to 0 before the popup closes and the grade is saved.
            owner.activity.score = score / 100;
            owner.activity.gradeMode = 0;
            popupWindow.dismiss();
            owner.activity.saveGrade();
        }
    }
}
