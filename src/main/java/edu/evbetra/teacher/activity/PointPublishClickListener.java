/*
 * Opens TeacherPointPublishActivity from StudentByWeaknessActivity when the bound view is clicked.
 * It passes no extras and leaves the current screen open.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.view.View;

class PointPublishClickListener implements View.OnClickListener {
    final StudentByWeaknessActivity activity;

    PointPublishClickListener(StudentByWeaknessActivity p) {
        activity = p;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, TeacherPointPublishActivity.class);
        activity.startActivity(intent);
    }
}
