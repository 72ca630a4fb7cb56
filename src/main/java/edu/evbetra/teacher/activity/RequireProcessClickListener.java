/*
 * Toggles whether a preview question requires its working process and saves the change right away.
 * A checked box stores requireprocess "[0]" and an unchecked one stores "[]"; either way the
 * single question is written through insertPreviewQuestions. Clicks from views that are not
 * CheckBoxes do nothing.
 */
package edu.evbetra.teacher.activity;

import android.view.View;
import android.widget.CheckBox;

import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.QuestionDetailInfo;

import java.util.ArrayList;
import java.util.List;

class RequireProcessClickListener implements View.OnClickListener {
    final SpecialPreviewActivity.QuestionAdapter adapter;
    final QuestionDetailInfo detail;

    RequireProcessClickListener(SpecialPreviewActivity.QuestionAdapter p, QuestionDetailInfo info) {
        adapter = p;
        detail = info;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof CheckBox) {
            CheckBox checkBox = (CheckBox) v;
            List<QuestionDetailInfo> details = new ArrayList<QuestionDetailInfo>();
            if (checkBox.isChecked()) {
                detail.requireprocess = "[0]";
                details.add(detail);
                TeacherDatabase.getInstance().insertPreviewQuestions(details);
            } else {
                detail.requireprocess = "[]";
                details.add(detail);
                TeacherDatabase.getInstance().insertPreviewQuestions(details);

                // Unchecking one question clears the activity's select-all box. setChecked does
                // not fire click listeners, so the other questions keep their state.
                if (adapter.activity.addTaskCheckBox.isChecked()) {
                    adapter.activity.addTaskCheckBox.setChecked(false);
                }
            }
        }
    }
}
