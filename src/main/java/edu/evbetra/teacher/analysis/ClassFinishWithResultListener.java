/*
 * Click handler for a class row that opens OneClassFinishActivity with the same extras as
 * ClassFinishListener, plus the fragment's resultFrom under result_from. Values come from the
 * fragment when the tap happens. DetailByClassFragment attaches it to the member-count text of
 * each row.
 */
package edu.evbetra.teacher.analysis;

import android.content.Intent;
import android.view.View;

import edu.evbetra.teacher.activity.OneClassFinishActivity;
import edu.evbetra.teacher.analysis.DetailByClassFragment.ClassListAdapter;
import edu.evbetra.teacher.model.ClassDetailBean;

import java.io.Serializable;
import java.util.List;

class ClassFinishWithResultListener implements View.OnClickListener {

    final ClassListAdapter adapter;
    final ClassDetailBean classBean;
    final List unsubmittedList;
    final List submittedList;

    ClassFinishWithResultListener(ClassListAdapter adapter, ClassDetailBean bean, List submitList, List unSubmittedList) {
        this.adapter = adapter;
        this.classBean = bean;
        this.submittedList = submitList;
        this.unsubmittedList = unSubmittedList;
    }

    @Override
    public void onClick(View v) {
        final Intent intent = new Intent(adapter.fragment.getActivity(), OneClassFinishActivity.class);
        intent.putExtra("taskid", adapter.fragment.taskId);
        intent.putExtra("RESOURCE_NAME", adapter.fragment.resourceName);
        intent.putExtra("RELATED_RESOURCE_ID", adapter.fragment.relatedResourceId);
        intent.putExtra("CORRECT_RATE", adapter.fragment.correctRate);
        intent.putExtra("TASK_TYPE", adapter.fragment.taskType);
        intent.putExtra("className", classBean.class_name);
        // Intent extras are matched by their exact key string, so these keys, spelled as they are,
        // form the contract with the receiving activity.
        intent.putExtra("result_from", adapter.fragment.resultFrom);
        // Null lists are left out rather than put as null extras.
        if (submittedList != null) {
            intent.putExtra("submited_students", (Serializable) submittedList);
        }
        if (unsubmittedList != null) {
            intent.putExtra("unsubmited_students", (Serializable) unsubmittedList);
        }
        adapter.fragment.startActivity(intent);
    }
}
