/*
 * Opens ClassDetailStudyCaseActivity for one group from ClassTeacherActivity's adapter, sending
 * the group's name under the "className" key.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.view.View;

import edu.evbetra.teacher.model.GroupInfo;

class GroupInfoStudyCaseClickListener implements View.OnClickListener {

    final ClassTeacherActivity.ClassTeacherAdapter adapter;
    final GroupInfo info;

    GroupInfoStudyCaseClickListener(ClassTeacherActivity.ClassTeacherAdapter adapter, GroupInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.activity, ClassDetailStudyCaseActivity.class);
        intent.putExtra("className", info.getName());
        // The class study-case click sends "classId" here instead, so the key alone marks which
        // kind of id was passed.
        intent.putExtra("groupId", info.getId());
        adapter.activity.startActivity(intent);
    }
}
