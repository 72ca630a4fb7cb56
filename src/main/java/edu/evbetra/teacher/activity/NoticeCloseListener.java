/*
 * Closes the notice list screen when clicked.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class NoticeCloseListener implements View.OnClickListener{

    final private TeacherNoticeActivity activity;

    NoticeCloseListener(TeacherNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
