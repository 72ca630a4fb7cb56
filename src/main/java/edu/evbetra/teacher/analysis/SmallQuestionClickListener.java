/*
 * Opens FlipQuestionActivity at one sub-question: the flow is built from the adapter's full
 * sub-question list and the tapped question's index, and QUESTION_INDEX carries the row position
 * this listener was made for.
 */
package edu.evbetra.teacher.analysis;

import android.content.Intent;
import android.view.View;

import edu.evbetra.teacher.activity.FlipQuestionActivity;
import edu.evbetra.teacher.model.HomeworkTaskDetail;
import edu.evbetra.teacher.util.IndexedQuestionFlow;

class SmallQuestionClickListener implements View.OnClickListener {
    final QuestionAnalysisFragment.SmallQuestionAdapter holder;
    final HomeworkTaskDetail.SmallQuestion question;
    final int index;

    SmallQuestionClickListener(QuestionAnalysisFragment.SmallQuestionAdapter holder, HomeworkTaskDetail.SmallQuestion question, int index) {
        this.holder = holder;
        this.question = question;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(holder.context, FlipQuestionActivity.class);
        // 使用带子题的Questions
        intent.putExtra("FLIP_QUESTION_CONTROLER", IndexedQuestionFlow.createWithSubQuestions(holder.fragment.taskDetail, holder.id, question.index, holder.typeId, holder.smallQuestions, holder.fragment.questionGroups));
        intent.putExtra("TASK_TYPE", holder.fragment.taskType);
        intent.putExtra("result_from", holder.fragment.resultFrom);
        intent.putExtra("QUESTION_INDEX", index);
        // Request code 1 with startActivityFromFragment sends the result back to the fragment, as
        // QuestionClickListener does.
        holder.fragment.getActivity().startActivityFromFragment(holder.fragment, intent, 1);
    }
}
