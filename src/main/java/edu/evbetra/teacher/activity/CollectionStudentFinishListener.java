/*
 * Closes the held TeacherCollectionStudentActivity on any click of the view this listener is
 * attached to.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class CollectionStudentFinishListener implements View.OnClickListener {
    final TeacherCollectionStudentActivity activity;

    CollectionStudentFinishListener(TeacherCollectionStudentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
