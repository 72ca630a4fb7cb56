/*
 * On click, starts WeakPointActivity with five task values read from the fragment: task id,
 * resource name, related resource id, correct rate and task type. No class_id extra is added.
 */
package edu.evbetra.teacher.analysis;

import android.content.Intent;
import android.view.View;

import edu.evbetra.teacher.activity.WeakPointActivity;

/**
 * Opens the weak-point screen for the task. The fragment's task fields are read when the click
 * happens.
 */
class QuestionSummaryWeakPointClickListener implements View.OnClickListener {
    final QuestionSummaryFragment fragment;

    QuestionSummaryWeakPointClickListener(QuestionSummaryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getActivity(), WeakPointActivity.class);
        intent.putExtra("taskid", fragment.taskId);
        intent.putExtra("RESOURCE_NAME", fragment.resourceName);
        intent.putExtra("RELATED_RESOURCE_ID", fragment.relatedResourceId);
        intent.putExtra("CORRECT_RATE", fragment.correctRate);
        intent.putExtra("TASK_TYPE", fragment.taskType);
        fragment.startActivity(intent);
    }
}
