/*
 * Opens FlipQuestionActivity for a whole question from the circle grid, passing an
 * IndexedQuestionFlow plus the task type and result source, and expects a result back in the
 * fragment.
 */
package edu.evbetra.teacher.analysis;

import android.content.Intent;
import android.view.View;

import edu.evbetra.teacher.activity.FlipQuestionActivity;
import edu.evbetra.teacher.model.HomeworkTaskDetail;
import edu.evbetra.teacher.util.IndexedQuestionFlow;

import java.util.ArrayList;
import java.util.List;

class QuestionClickListener implements View.OnClickListener {
    final QuestionAnalysisFragment.QuestionCircleAdapter holder;
    final HomeworkTaskDetail.QuestionstatsItem item;
    QuestionClickListener(QuestionAnalysisFragment.QuestionCircleAdapter holder, HomeworkTaskDetail.QuestionstatsItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        List<HomeworkTaskDetail.SmallQuestion> smallQuestions = new ArrayList<>();
        //虚拟一个小题对象
        HomeworkTaskDetail.SmallQuestion temp = new HomeworkTaskDetail.SmallQuestion();
        // createWithSubQuestions gets a one-element list holding an empty sub-question, so the
        // flow is built as if the question had exactly one sub-question.
        smallQuestions.add(temp);
        Intent intent = new Intent(holder.context, FlipQuestionActivity.class);
        intent.putExtra("FLIP_QUESTION_CONTROLER", IndexedQuestionFlow.createWithSubQuestions(holder.fragment.taskDetail, holder.id, item.index, holder.typeId, smallQuestions, holder.fragment.questionGroups));
        intent.putExtra("TASK_TYPE", holder.fragment.taskType);
        intent.putExtra("result_from",holder.fragment.resultFrom);
        // startActivityFromFragment with request code 1 routes the result to this fragment's
        // onActivityResult rather than to the activity's.
        holder.fragment.getActivity().startActivityFromFragment(holder.fragment, intent, 1);
    }
}
