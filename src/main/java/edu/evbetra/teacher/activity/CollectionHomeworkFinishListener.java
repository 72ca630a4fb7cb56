/*
 * Closes the held TeacherCollectionHomeworkActivity on any click of the view this listener is
 * attached to.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class CollectionHomeworkFinishListener implements View.OnClickListener {
    final TeacherCollectionHomeworkActivity activity;

    CollectionHomeworkFinishListener(TeacherCollectionHomeworkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
