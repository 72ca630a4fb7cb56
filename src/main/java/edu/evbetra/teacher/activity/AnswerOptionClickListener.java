/*
 * Handles a tap on an answer option in the preview list by toggling that position's sub-question
 * in the row's view holder, then storing the holder's JSON on the question.
 */
package edu.evbetra.teacher.activity;

import android.view.View;
import android.widget.AdapterView;

import edu.evbetra.teacher.model.QuestionDetailInfo;

class AnswerOptionClickListener implements AdapterView.OnItemClickListener {
    final TeacherPreviewHomeworkActivity.QuestionPreviewAdapter adapter;
    final TeacherPreviewHomeworkActivity.QuestionPreviewAdapter.AnswerViewHolder viewHolder;
    final QuestionDetailInfo question;
    AnswerOptionClickListener(TeacherPreviewHomeworkActivity.QuestionPreviewAdapter adapter1, TeacherPreviewHomeworkActivity.QuestionPreviewAdapter.AnswerViewHolder viewHolder1,QuestionDetailInfo question2){
        adapter=adapter1;
        viewHolder=viewHolder1;
        question=question2;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        viewHolder.toggleSubQuestion(position);
        // The JSON is taken after the toggle, so requireprocess holds the state that includes the
        // option just tapped.
        question.requireprocess = viewHolder.toProcessJson();
    }
}
