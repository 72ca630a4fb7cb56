/*
 * Opens ClassTeacherGroupTreeActivity for the group shown in ClassStudentListFragmentActivity. It
 * passes style 2 and the group id and name, read from the activity at click time.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.view.View;

class GroupTreeClickListener implements View.OnClickListener {
    final ClassStudentListFragmentActivity activity;

    GroupTreeClickListener(ClassStudentListFragmentActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        Intent intent = new Intent(this.activity, ClassTeacherGroupTreeActivity.class);
        intent.putExtra("style", 2);
        intent.putExtra("groupid", this.activity.groupId);
        intent.putExtra("groupname", this.activity.groupName);
        this.activity.startActivity(intent);
    }
}
