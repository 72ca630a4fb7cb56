/*
 * Click handler for a group row in ClassTeacherActivity's adapter that opens
 * ClassStudentListFragmentActivity for that group, passing its id, its name and style 1.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.view.View;

import edu.evbetra.teacher.model.GroupInfo;

class GroupInfoStudentListClickListener implements View.OnClickListener {

    final ClassTeacherActivity.ClassTeacherAdapter adapter;
    final GroupInfo info;

    GroupInfoStudentListClickListener(ClassTeacherActivity.ClassTeacherAdapter adapter, GroupInfo info) {
        this.adapter = adapter;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.activity, ClassStudentListFragmentActivity.class);
        // These are the same lower-case keys "groupid" and "groupname" that
        // GroupTreeCreateSubscriber sends to the same screen.
        intent.putExtra("groupid", info.getId());
        intent.putExtra("groupname", info.getName());
        intent.putExtra("style", 1);
        adapter.activity.startActivity(intent);
    }
}
