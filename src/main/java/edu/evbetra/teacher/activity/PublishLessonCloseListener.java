/*
 * Click handler that closes the TeacherPublishLessonWorkActivity it holds by calling finish on it,
 * whatever view was clicked.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class PublishLessonCloseListener implements View.OnClickListener {
    final TeacherPublishLessonWorkActivity activity;

    PublishLessonCloseListener(TeacherPublishLessonWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
