/*
 * Opens ClassNoticeAddActivity with no extras, which is how a new class notice is started, as
 * opposed to editing an existing one.
 */
package edu.evbetra.teacher.activity;

import android.content.Intent;
import android.view.View;

class NoticeAddClickListener implements View.OnClickListener{

    final private TeacherNoticeActivity activity;

    NoticeAddClickListener(TeacherNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, ClassNoticeAddActivity.class);
        activity.startActivity(intent);
    }
}
