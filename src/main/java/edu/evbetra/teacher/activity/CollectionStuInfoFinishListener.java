/*
 * Closes the held TeacherCollectionOneStuInfoActivity on any click of the view this listener is
 * attached to.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class CollectionStuInfoFinishListener implements View.OnClickListener {
    final TeacherCollectionOneStuInfoActivity activity;

    CollectionStuInfoFinishListener(TeacherCollectionOneStuInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
