/*
 * Selects grid position 3 at once, then posts the activity's pendingRunnable on the activity's
 * handler to run 50 ms later.
 */
package edu.evbetra.teacher.activity;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;

class ResourceScrollTopClickListener implements View.OnClickListener {
    final TeacherResourceActivity activity;

    ResourceScrollTopClickListener(TeacherResourceActivity teacherResourceActivity) {
        this.activity = teacherResourceActivity;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onClick(View v) {
        this.activity.resourceGridView.setSelection(3);
        this.activity.handler.postDelayed(this.activity.pendingRunnable, 50);
    }
}
