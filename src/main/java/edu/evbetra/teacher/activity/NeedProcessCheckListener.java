/*
 * Handles a tap on a question's checkbox in the preview list: checked sets requireprocess to
 * "[0]", unchecked to "[]", and the question is saved through insertPreviewQuestions as a one-item
 * list. Unchecking also clears the screen's select-all checkbox, since not every question is
 * selected any more.
 */
package edu.evbetra.teacher.activity;

import android.view.View;
import android.widget.CheckBox;

import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.QuestionDetailInfo;

import java.util.ArrayList;
import java.util.List;

class NeedProcessCheckListener implements View.OnClickListener {
    final TeacherPreviewHomeworkActivity.QuestionPreviewAdapter adapter;
    final QuestionDetailInfo question;
    NeedProcessCheckListener(TeacherPreviewHomeworkActivity.QuestionPreviewAdapter adapter1,QuestionDetailInfo question2){
        adapter=adapter1;
        question=question2;
    }
    @Override
    public void onClick(View v) {
        // By the time onClick runs the CheckBox has already toggled, so isChecked gives the new
        // state.
        if (v instanceof CheckBox) {
            CheckBox checkBox = (CheckBox) v;
            List<QuestionDetailInfo> list = new ArrayList<QuestionDetailInfo>();
            if (checkBox.isChecked()) {
                question.requireprocess = "[0]";
                list.add(question);
                TeacherDatabase.getInstance().insertPreviewQuestions(list);
            } else {
                question.requireprocess = "[]";
                list.add(question);
                TeacherDatabase.getInstance().insertPreviewQuestions(list);
                // Only clears select-all; checking a question never sets it.
                if (adapter.activity.selectAllCheckBox.isChecked()) {
                    adapter.activity.selectAllCheckBox.setChecked(false);
                }
            }
        }
    }
}
