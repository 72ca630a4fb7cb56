/*
 * Reacts to the score radio group by setting the activity's score, as a fraction of full marks,
 * and its gradeMode, then saving. The preset buttons map to 1, 0.75, 0.5, 0.25 and 0. The do_grade
 * button instead opens a popup for typing a custom percentage, handled by the Grade listeners that
 * receive this object.
 */
package edu.evbetra.teacher.activity;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import edu.evbetra.teacher.R;

 class ScoreCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

    final TeacherCheckWritenHomeWorkActivity activity;
    ScoreCheckedChangeListener(TeacherCheckWritenHomeWorkActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Defaults are reset first, so every branch starts from gradeMode 0 and score 0.
        activity.gradeMode = 0;
        activity.score = 0d;
        switch (checkedId) {
            case R.id.four_score:
                // Only full marks sets gradeMode 2.
                activity.gradeMode = 2;
                activity.score = 1d;
                break;
            case R.id.three_score:
                activity.score = 0.75;
                break;
            case R.id.two_score:
                activity.score = 0.5;
                break;
            case R.id.one_score:
                activity.score = 0.25;
                break;
            case R.id.zero_score:
                activity.score = 0d;
                break;
            case R.id.do_grade:
                // do_grade sets gradeMode 1, closes gradePopup, and opens a full-screen focusable
                // popup centered on ll_check_writen_homework. The grade saved below is 0 until the
                // custom value is confirmed, and confirming saves again.
                activity.gradeMode = 1;
                View view = LayoutInflater.from(activity.getApplication()).inflate(R.layout.pop_do_grade,null);
                final PopupWindow popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                popupWindow.setFocusable(true);
                view.setOnTouchListener(new GradePopupTouchListener(this, popupWindow));
                final EditText gradeEdittext = (EditText) view.findViewById(R.id.et_pop_class_teacher_group);
                TextView confirmGroup = (TextView) view.findViewById(R.id.tv_pop_class_teacher_new_confirm);
                confirmGroup.setOnClickListener(new GradeConfirmClickListener(this, gradeEdittext, popupWindow));
                view.findViewById(R.id.tv_pop_class_teacher_new_dismiss).setOnClickListener(new GradeDismissClickListener(this, popupWindow));
                popupWindow.setAnimationStyle(R.style.teacher_popwindow_animation);
                popupWindow.showAtLocation((View) activity.findViewById(R.id.ll_check_writen_homework),
                        Gravity.CENTER, 0, 0);
                activity.gradePopup.dismiss();
                break;
            default:
                activity.score = 0.0;
        }
        // saveGrade runs on every change, including the do_grade case.
        activity.saveGrade();
    }
}
