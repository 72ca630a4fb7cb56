/*
 * Opens ClassStudentTaskActivity for the current student when the unfinished-tasks area of
 * StudentHomeworkFragment is clicked. It passes the student's name, the uid as a long, an
 * unfinished tasks title and an "unfinishedonly" marker extra, in the same shape as the
 * finished-tasks listener.
 */
package edu.evbetra.teacher.analysis;

import android.content.Intent;
import android.view.View;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.activity.ClassStudentTaskActivity;

class UnfinishedTaskClickListener implements View.OnClickListener {
    private final StudentHomeworkFragment fragment;

    UnfinishedTaskClickListener(StudentHomeworkFragment studenthomeworkfragment)
    {
        super();
        fragment = studenthomeworkfragment;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(fragment.getActivity(), ClassStudentTaskActivity.class);
        intent.putExtra("sname", fragment.studentName);
        intent.putExtra("suid", fragment.studentUid);
        intent.putExtra("title", fragment.getString(R.string.unfinished_task));
        intent.putExtra("unfinishedonly", "unfinishedonly");
        fragment.startActivity(intent);
    }
}
