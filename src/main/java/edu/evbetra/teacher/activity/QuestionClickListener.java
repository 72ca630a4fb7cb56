/*
 * Opens the tapped question in StudentOneHomeWorkDetailActivity, always as type "choice", with the
 * question's id, position and index. The total passed is the activity's subjectCount when results
 * come from "paper", and otherwise the adapter's list size. For example, that could be 20 subjects
 * versus 5 loaded questions.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

import edu.evbetra.teacher.model.RQuestoin;

class QuestionClickListener implements View.OnClickListener{
    final StudentOneHomeWorkDetailActivity.QuestionCircleAdapter adapter;
    final RQuestoin question;
    final int position;

    QuestionClickListener(StudentOneHomeWorkDetailActivity.QuestionCircleAdapter adapter, RQuestoin question, int position) {
        this.adapter = adapter;
        this.question = question;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if ("paper".equals(adapter.activity.resultFrom)) {
            adapter.activity.openQuestion("choice", question.id, position, adapter.activity.subjectCount, question.index);
        } else {
            adapter.activity.openQuestion("choice", question.id, position, adapter.questions.size(), question.index);
        }
    }

}
