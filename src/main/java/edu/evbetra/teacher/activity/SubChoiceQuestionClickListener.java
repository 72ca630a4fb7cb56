/*
 * Opens a sub-question of a composite question in ClassStuHomeDetailActivity. It passes the
 * adapter's type id and parent question id, the row position, a count and the sub-question's index
 * to openQuestion.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

import edu.evbetra.teacher.model.RQuestoin;

class SubChoiceQuestionClickListener implements View.OnClickListener {
    final ClassStuHomeDetailActivity.SubQuestionAdapter adapter;
    final int position;
    final RQuestoin.RSubQuestion subQuestion;

    SubChoiceQuestionClickListener(ClassStuHomeDetailActivity.SubQuestionAdapter adapter, int position, RQuestoin.RSubQuestion subQuestion) {
        this.adapter = adapter;
        this.position = position;
        this.subQuestion = subQuestion;
    }

    public void onClick(View view) {
        // As for top-level choice questions, "paper" results pass the activity's tasktype as the
        // count. Other results, including a null paperType, pass the number of sub-questions in
        // this adapter.
        if ("paper".equals(this.adapter.activity.paperType)) {
            this.adapter.activity.openQuestion(this.adapter.typeId, this.adapter.questionId, this.position, this.adapter.activity.tasktype, this.subQuestion.index);
        } else {
            this.adapter.activity.openQuestion(this.adapter.typeId, this.adapter.questionId, this.position, this.adapter.subQuestions.size(), this.subQuestion.index);
        }
    }
}
