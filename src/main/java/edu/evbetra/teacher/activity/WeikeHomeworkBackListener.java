/*
 * Click handler that closes the given TeacherWeikeHomeworkActivity by calling finish on it.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class WeikeHomeworkBackListener implements View.OnClickListener {
    final TeacherWeikeHomeworkActivity activity;

    WeikeHomeworkBackListener(TeacherWeikeHomeworkActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
