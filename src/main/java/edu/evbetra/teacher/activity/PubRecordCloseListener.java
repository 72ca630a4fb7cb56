/*
 * Closes the one-lesson publish record screen when clicked.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class PubRecordCloseListener implements View.OnClickListener{

    final private TeacherOneLessonPubRecordActivity activity;

    PubRecordCloseListener(TeacherOneLessonPubRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
