/*
 * On click, only dismisses the activity's publishPopup, so nothing is uploaded or published,
 * unlike the confirm listener for the same sheet.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

/**
 * 关闭发布窗口
 */
class CloseSheetListener implements View.OnClickListener {
    final ClassNoticeAddActivity noticeActivity;

    CloseSheetListener(ClassNoticeAddActivity noticeActivity) {
        this.noticeActivity = noticeActivity;
    }

    @Override
    public void onClick(View v) {
        noticeActivity.publishPopup.dismiss();
    }
}
