/*
 * On confirm, asks ClassNoticeAddActivity to check the selection and start uploading, then
 * dismisses publishPopup; the two calls run in that order.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

/**
 * 确认发布并关闭发布窗口
 */
class PublishSheetListener implements View.OnClickListener {
    final ClassNoticeAddActivity noticeActivity;

    PublishSheetListener(ClassNoticeAddActivity noticeActivity) {
        this.noticeActivity = noticeActivity;
    }

    @Override
    public void onClick(View v) {
        noticeActivity.checkSelectionAndUpload();
        noticeActivity.publishPopup.dismiss();
    }
}
