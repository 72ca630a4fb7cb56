/*
 * Handles a question's checkbox on the lesson detail screen, setting requireprocess on the
 * question to "[0]" when checked or "[]" when unchecked. Unchecking also clears the screen's
 * upload-answer checkbox; nothing is written to the database here.
 */
package edu.evbetra.teacher.activity;

import android.view.View;
import android.widget.CheckBox;

import edu.evbetra.teacher.model.OneYjLessonsDetailInfo;

class QuestionCheckListener implements View.OnClickListener {
    final TeacherOneYjLessonsDetailActivity.LessonQuestionAdapter adapter;
    final OneYjLessonsDetailInfo.QuestionList question;
    QuestionCheckListener(TeacherOneYjLessonsDetailActivity.LessonQuestionAdapter adapter1, OneYjLessonsDetailInfo.QuestionList questionList){
        adapter=adapter1;
        question=questionList;
    }
    public void onClick(View view) {
        if (view instanceof CheckBox) {
            CheckBox checkBox = (CheckBox) view;
            if (checkBox.isChecked()) {
                question.requireprocess = "[0]";
            } else {
                question.requireprocess = "[]";
                if (adapter.activity.uploadAnswerCheck.isChecked()) {
                    adapter.activity.uploadAnswerCheck.setChecked(false);
                }
            }
        }
    }
}
