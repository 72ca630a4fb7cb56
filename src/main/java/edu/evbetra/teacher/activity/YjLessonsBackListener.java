/*
 * Click handler that closes the given TeacherYjLessonsActivity by calling finish on it.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class YjLessonsBackListener implements View.OnClickListener {
    final TeacherYjLessonsActivity activity;

    YjLessonsBackListener(TeacherYjLessonsActivity a) {
        activity =a;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
