/*
 * Click handler for a class row that opens OneClassFinishActivity for that class. Task fields are
 * read from the enclosing fragment through adapter.fragment when the tap happens, so the extras
 * carry whatever those fields hold then, not what they held when the row was bound.
 */
package edu.evbetra.teacher.analysis;

import android.content.Intent;
import android.view.View;

import edu.evbetra.teacher.activity.OneClassFinishActivity;
import edu.evbetra.teacher.analysis.DetailByClassFragment.ClassListAdapter;
import edu.evbetra.teacher.model.ClassDetailBean;

import java.io.Serializable;
import java.util.List;

class ClassFinishListener implements View.OnClickListener {

    final ClassListAdapter adapter;
    final ClassDetailBean classBean;
    final List unsubmittedList;
    final List submittedList;

    ClassFinishListener(ClassListAdapter adapter, ClassDetailBean bean, List submitList, List unSubmittedList) {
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
        // Student lists go in only when non-null, so the receiver may find either key absent. The
        // cast needs the list's runtime class to implement Serializable, or it throws
        // ClassCastException.
        if (submittedList != null) {
            intent.putExtra("submited_students", (Serializable) submittedList);
        }
        if (unsubmittedList != null) {
            intent.putExtra("unsubmited_students", (Serializable) unsubmittedList);
        }

        adapter.fragment.startActivity(intent);

    }
}
