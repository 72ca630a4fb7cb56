/*
 * Opens ClassStudentTaskActivity for the current student when the finished-tasks area of
 * StudentHomeworkFragment is clicked. It passes the student's name, the uid as a long, a finished
 * tasks title and a "finishedonly" marker extra.
 */
package edu.evbetra.teacher.analysis;

import android.content.Intent;
import android.view.View;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.activity.ClassStudentTaskActivity;

class OverTaskClickListener implements View.OnClickListener {
    private final StudentHomeworkFragment fragment;

    OverTaskClickListener(StudentHomeworkFragment studenthomeworkfragment)
    {
        super();
        fragment = studenthomeworkfragment;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(fragment.getActivity(), ClassStudentTaskActivity.class);
        intent.putExtra("sname", fragment.studentName);
        intent.putExtra("title", fragment.getString(R.string.finished_task));
        intent.putExtra("suid",fragment.studentUid);
        intent.putExtra("finishedonly","finishedonly");
        fragment.startActivity(intent);
    }
}
