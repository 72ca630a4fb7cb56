/*
 * Closes the held TeacherCollectionStuTaskListActivity on any click of the view this listener is
 * attached to.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class CollectionTaskListFinishListener implements View.OnClickListener {
    final TeacherCollectionStuTaskListActivity activity;

    CollectionTaskListFinishListener(TeacherCollectionStuTaskListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
