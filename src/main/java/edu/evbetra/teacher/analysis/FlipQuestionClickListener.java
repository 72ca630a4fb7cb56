/*
 * Opens FlipQuestionActivity when a question circle is tapped. It passes a SimpleQuestionFlow
 * built from the fragment's task detail, the task id, the circle's position and its question type
 * id, plus the task type and result source.
 */
package edu.evbetra.teacher.analysis;

import android.content.Intent;
import android.view.View;

import edu.evbetra.teacher.activity.FlipQuestionActivity;
import edu.evbetra.teacher.util.SimpleQuestionFlow;

class FlipQuestionClickListener implements View.OnClickListener {
    final QuestionSummaryFragment.QuestionCircleAdapter adapter;
    final int position;

    FlipQuestionClickListener(QuestionSummaryFragment.QuestionCircleAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, FlipQuestionActivity.class);
        intent.putExtra("FLIP_QUESTION_CONTROLER", SimpleQuestionFlow.create(adapter.fragment.taskDetail, adapter.taskId, position, adapter.questionTypeId));
        intent.putExtra("TASK_TYPE", adapter.fragment.taskType);
        intent.putExtra("result_from", adapter.fragment.resultFrom);
        // Started through the fragment with request code 1, so the result is delivered to
        // QuestionSummaryFragment.onActivityResult.
        adapter.fragment.getActivity().startActivityFromFragment(adapter.fragment, intent, 1);
    }
}
