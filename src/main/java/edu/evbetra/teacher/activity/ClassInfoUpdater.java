/*
 * Refreshes the group info screen from the local database on the UI thread once ClassCacheThread
 * has stored the data. It fills the activity's student list, the adapter and the member count.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.ClassInfo;

class ClassInfoUpdater implements Runnable {
    final ClassCacheThread task;

    ClassInfoUpdater(ClassCacheThread task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.subscriber.activity.dismissLoadingDialog();
        // A class loads its students through its stored student ids and shows its invite code. A
        // group loads its students directly and hides the invite-code title.
        if (task.subscriber.activity.isClass) {
            task.subscriber.activity.students = TeacherDatabase.getInstance().queryStudentsByIds(TeacherDatabase.getInstance().getClassStudentIds(task.subscriber.activity.classId));
            ClassInfo classInfo = TeacherDatabase.getInstance().getClassInviteInfo(task.subscriber.activity.classId);
            task.subscriber.activity.inviteCodeView.setText(classInfo.getInvitecode());
        } else {
            task.subscriber.activity.students = TeacherDatabase.getInstance().getGroupStudents(task.subscriber.activity.groupId);
            task.subscriber.activity.inviteCodeTitleView.setVisibility(View.GONE);
        }
        task.subscriber.activity.studentAdapter.setStudents(task.subscriber.activity.students);
        // The count is formatted from the list just loaded, so it matches what the adapter shows.
        task.subscriber.activity.memberCountView.setText(task.subscriber.activity.getString(R.string.students_count, task.subscriber.activity.students.size()));
    }
}
