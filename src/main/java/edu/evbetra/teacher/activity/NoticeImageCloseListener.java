/*
 * Closes ClassNoticeImageActivity when the attached view is clicked.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class NoticeImageCloseListener implements View.OnClickListener {
    final ClassNoticeImageActivity activity;

    NoticeImageCloseListener(ClassNoticeImageActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.finish();
    }
}
