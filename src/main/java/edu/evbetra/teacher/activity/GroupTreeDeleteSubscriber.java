/*
 * Handles the reply to removing one student from a group, reached through the
 * StudentDeleteListener that holds the student id and tree node. Success shows a confirmation,
 * deletes the pairing from TeacherDatabase, sets hasStudentsToAdd, drops the node from the tree
 * and closes deletePopup. A failure whose reason contains "NotExist" broadcasts "refresh_class"
 * with refresh true and opens MainActivityV2. Other failures and stream errors show
 * teacher_class_group_delete_student.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;

import edu.evbetra.main.activity.MainActivityV2;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.ClassPublishNoticeInfo;

import rx.Subscriber;

class GroupTreeDeleteSubscriber extends Subscriber {

    final ClassTeacherGroupTreeActivity.StudentDeleteListener adapter;

    GroupTreeDeleteSubscriber(ClassTeacherGroupTreeActivity.StudentDeleteListener adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onNext(Object o) {
        handleGroupDeleted((ClassPublishNoticeInfo) o);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        adapter.activity.showToast(R.string.teacher_class_group_delete_student);
    }

    public void handleGroupDeleted(ClassPublishNoticeInfo info) {
        // Only the success branch dismisses deletePopup; every failure path leaves it open.
        if (info.retcode != 0) {
            // reason may be null, so it is checked before contains(). A null reason falls through
            // to the generic failure toast.
            if (info.reason != null && info.reason.contains("NotExist")) {
                adapter.activity.showToast(R.string.teacher_no_exit_group);
                Intent intent1 = new Intent();
                intent1.setAction("refresh_class");
                intent1.putExtra("refresh", true);
                adapter.activity.sendBroadcast(intent1);
                Intent intent = new Intent(adapter.activity, MainActivityV2.class);
                adapter.activity.startActivity(intent);
            } else {
                adapter.activity.showToast(R.string.teacher_class_group_delete_student);
            }

        } else {
            adapter.activity.showToast(R.string.teacher_class_true_delete_student);
            TeacherDatabase.getInstance().deleteGroupStudent(adapter.activity.groupId, adapter.studentId);
            adapter.activity.hasStudentsToAdd = true;
            adapter.activity.treeView.removeNode(adapter.node);
            adapter.node.deleteChild(adapter.node);
            adapter.activity.deletePopup.dismiss();
        }
    }
}
