/*
 * Receives the result of a student removal for ClassDetailManagerActivity and, on success, removes
 * that student from the local database, from both in-memory lists and from the on-screen count.
 * The student is the one at the popup listener's position. onNext casts each item to
 * ClassPublishNoticeInfo, and both error and completion dismiss the loading dialog.
 */
package edu.evbetra.teacher.activity;

import android.widget.Toast;

import edu.evbetra.teacher.R;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.ClassPublishNoticeInfo;

import rx.Subscriber;

class ClassNoticeDeleteSubscriber extends Subscriber {
    final ClassDetailManagerActivity.StudentPopupClickListener holder;

    ClassNoticeDeleteSubscriber(ClassDetailManagerActivity.StudentPopupClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onNext(Object object) {
        handleResult((ClassPublishNoticeInfo) object);
    }

    @Override
    public void onCompleted() {
        holder.activity.dismissLoadingDialog();
    }

    @Override
    public void onError(Throwable e) {
        holder.activity.dismissLoadingDialog();
        holder.activity.showToast(R.string.teacher_class_delete_fault);
    }

    public void handleResult(ClassPublishNoticeInfo classPublishNoticeInfo) {
        if (0 != classPublishNoticeInfo.retcode) {
            holder.activity.dismissLoadingDialog();
            Toast.makeText(holder.activity, classPublishNoticeInfo.msg, Toast.LENGTH_SHORT).show();
        } else {
            // The user id must be read from weakItems before the removals below, because they
            // shift every later entry down by one.
            TeacherDatabase.getInstance().deleteClassStudent(holder.activity.classId, holder.activity.weakItems.get(holder.position).user_id);
            // students and weakItems are removed at the same index, so the two lists must stay
            // aligned. The adapter refresh and the count text come after both removals.
            holder.activity.students.remove(holder.position);
            holder.activity.weakItems.remove(holder.position);
            holder.activity.adapter.notifyDataSetChanged();
            holder.activity.teacherGroupView.setText("" + holder.activity.students.size());
            holder.activity.showToast(R.string.teacher_class_delete_sec);
        }
    }
}
