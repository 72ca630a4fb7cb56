/*
 * Receives the result of creating a group from ClassTeacherActivity's popup. On retcode 0 it
 * stores the group in TeacherDatabase, opens ClassTeacherGroupTreeActivity in style 1 for it and
 * closes the popup. Other codes and stream errors only show a toast and leave the popup open.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;

import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.ClassNewGroupInfo;
import edu.evbetra.teacher.model.GroupInfo;

import rx.Subscriber;

class GroupCreateSubscriber extends Subscriber {

    final ClassTeacherActivity.PopupClickListener listener;
    final String groupName;

    GroupCreateSubscriber(ClassTeacherActivity.PopupClickListener listener, String groupName) {
        this.listener = listener;
        this.groupName = groupName;
    }

    @Override
    public void onNext(Object o) {
        // The raw Subscriber takes Object, so the stream must emit ClassNewGroupInfo items for
        // this cast to succeed.
        handleGroupCreated((ClassNewGroupInfo) o);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        listener.activity.showToast(R.string.teacher_class_group_new_request);
    }

    public void handleGroupCreated(ClassNewGroupInfo info) {
        // Codes 2 and 10002 get their own messages: 2 shows the fixed teacher_class_group_more
        // string and 10002 shows the server's msg text. Any other non-zero code falls back to the
        // generic failure string.
        if (info.retcode != 0) {
            if (2 == info.retcode) {
                ToastUtils.showToast(listener.activity.getApplicationContext(),
                        R.string.teacher_class_group_more);
            } else if (10002 == info.retcode) {
                ToastUtils.showToast(listener.activity.getApplicationContext(), info.msg);
            } else {
                ToastUtils.showToast(listener.activity.getApplicationContext(),
                        R.string.teacher_class_group_new_request);
            }
        } else {
            // The id comes from the reply, while the name is the groupName this subscriber was
            // built with.
            GroupInfo group = new GroupInfo();
            group.setId(info.id);
            group.setName(groupName);
            TeacherDatabase.getInstance().insertGroup(group);
            Intent intent = new Intent(listener.context, ClassTeacherGroupTreeActivity.class);
            intent.putExtra("style", 1);
            intent.putExtra("groupid", info.id);
            intent.putExtra("groupname", groupName);
            listener.context.startActivity(intent);
            listener.activity.popupWindow.dismiss();
        }
    }
}
