/*
 * Drives ClassTeacherGroupActivity's confirm button through two states held in pageStyle. A first
 * click switches to pageStyle 1, relabels the button, refreshes the list and adds headView. A
 * click while pageStyle is already 1 opens ClassStudentListFragmentActivity.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.view.View;

import edu.evbetra.teacher.R;

class ClassTeacherGroupAddClickListener implements View.OnClickListener {
    final ClassTeacherGroupActivity activity;

    ClassTeacherGroupAddClickListener(ClassTeacherGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.pageStyle == 1) {
            Intent intent = new Intent(activity, ClassStudentListFragmentActivity.class);
            activity.startActivity(intent);
        } else {
            activity.pageStyle = 1;
            activity.confirmButton.setText(R.string.teacher_class_new_over);
            activity.adapter.notifyDataSetChanged();
            if (activity.pageStyle == 1) {
                // The header is added only on the switch into pageStyle 1, not on later clicks.
                activity.expandableList.addHeaderView(activity.headView);
            }
        }
    }
}
