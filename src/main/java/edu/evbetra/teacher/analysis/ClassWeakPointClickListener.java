/*
 * Click handler for a row's weak-point text that opens WeakPointActivity for one class. It sends
 * the fragment's task fields, read at tap time, plus the bean's cid as class_id. Unlike the finish
 * listeners, it passes no student lists.
 */
package edu.evbetra.teacher.analysis;

import android.content.Intent;
import android.view.View;

import edu.evbetra.teacher.activity.WeakPointActivity;
import edu.evbetra.teacher.analysis.DetailByClassFragment.ClassListAdapter;
import edu.evbetra.teacher.model.ClassDetailBean;

class ClassWeakPointClickListener implements View.OnClickListener {

    final ClassListAdapter adapter;
    final ClassDetailBean classBean;

    ClassWeakPointClickListener(ClassListAdapter adapter, ClassDetailBean bean) {
        this.adapter = adapter;
        this.classBean = bean;
    }

    @Override
    public void onClick(View v) {
        final Intent intent = new Intent(adapter.fragment.getActivity(), WeakPointActivity.class);
        intent.putExtra("taskid", adapter.fragment.taskId);
        intent.putExtra("RESOURCE_NAME", adapter.fragment.resourceName);
        intent.putExtra("RELATED_RESOURCE_ID", adapter.fragment.relatedResourceId);
        intent.putExtra("CORRECT_RATE", adapter.fragment.correctRate);
        intent.putExtra("TASK_TYPE", adapter.fragment.taskType);
        // cid was set from the classInfoMap key in buildClassBeans, so it identifies the row's
        // class.
        intent.putExtra("class_id", classBean.cid);
        adapter.fragment.startActivity(intent);
    }
}
