/*
 * Opens a choice question from ClassStuHomeDetailActivity when its row is clicked. It passes the
 * type "choice", the question id, the row position, a count and the question's index to
 * openQuestion.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

import edu.evbetra.teacher.model.RQuestoin;

class ChoiceQuestionClickListener implements View.OnClickListener {
    final ClassStuHomeDetailActivity.ChoiceQuestionAdapter adapter;
    final RQuestoin question;
    final int position;

    ChoiceQuestionClickListener(ClassStuHomeDetailActivity.ChoiceQuestionAdapter adapter, RQuestoin question, int position) {
        this.adapter = adapter;
        this.question = question;
        this.position = position;
    }

    public void onClick(View view) {
        // For "paper" results the count is the activity's tasktype, the subject count set by
        // HomeworkDetailCallback; otherwise it is the size of this adapter's question list.
        // Calling equals on the literal sends a null paperType to the second case.
        if ("paper".equals(this.adapter.activity.paperType)) {
            this.adapter.activity.openQuestion("choice", this.question.id, this.position, this.adapter.activity.tasktype, this.question.index);
        } else {
            this.adapter.activity.openQuestion("choice", this.question.id, this.position, this.adapter.questions.size(), this.question.index);
        }
    }
}
