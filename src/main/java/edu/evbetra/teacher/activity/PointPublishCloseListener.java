/*
 * Click handler that finishes the knowledge-point publish screen at once, with no confirmation and
 * no result set.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class PointPublishCloseListener implements View.OnClickListener {
    final TeacherPointPublishActivity activity;
    PointPublishCloseListener(TeacherPointPublishActivity activity1){
        activity=activity1;
    }
    @Override
    public void onClick(View v) {
        activity.finish(); //直接退出
    }
}
