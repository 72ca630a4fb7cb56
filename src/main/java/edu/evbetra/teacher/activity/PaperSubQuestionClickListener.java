/*
 * Opens a sub-question from StudentOneHomeWorkDetailActivity's list. It passes the holder's typeId
 * and questionId, the clicked position and the sub-question's index. Only the total differs: for
 * paper results it is the activity's subjectCount, and otherwise it is the size of this adapter's
 * subQuestions.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

import edu.evbetra.teacher.model.RQuestoin;

class PaperSubQuestionClickListener implements View.OnClickListener {
    final StudentOneHomeWorkDetailActivity.SubQuestionAdapter holder;
    final int position;
    final RQuestoin.RSubQuestion question;

    PaperSubQuestionClickListener(StudentOneHomeWorkDetailActivity.SubQuestionAdapter holder, int position, RQuestoin.RSubQuestion question) {
        this.holder = holder;
        this.position = position;
        this.question = question;
    }

    @Override
    public void onClick(View v) {
        // The constant is written first, so a null resultFrom takes the non-paper branch instead
        // of throwing.
        if ("paper".equals(this.holder.activity.resultFrom)) {
            //来自试卷
            this.holder.activity.openQuestion(
                    this.holder.typeId, this.holder.questionId, this.position,
                    this.holder.activity.subjectCount,
                    this.question.index
            );
        } else {
            this.holder.activity.openQuestion(
                    this.holder.typeId, this.holder.questionId, this.position,
                    this.holder.subQuestions.size(),
                    this.question.index
            );
        }
    }
}
