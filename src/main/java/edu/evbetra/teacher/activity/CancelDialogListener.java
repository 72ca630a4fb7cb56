/*
 * On click, only dismisses the activity's quitPopup; ClassNoticeAddActivity stays open and nothing
 * else changes.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class CancelDialogListener implements View.OnClickListener {
    final ClassNoticeAddActivity noticeActivity;

    CancelDialogListener(ClassNoticeAddActivity noticeActivity) {
        this.noticeActivity = noticeActivity;
    }

    @Override
    public void onClick(View v) {
        noticeActivity.quitPopup.dismiss();
    }
}
