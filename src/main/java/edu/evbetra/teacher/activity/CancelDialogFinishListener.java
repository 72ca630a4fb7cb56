/*
 * On click, dismisses the activity's quitPopup and then finishes ClassNoticeAddActivity, so the
 * popup is closed before the screen goes away.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

/**
* 关闭退出窗口并结束当前页面
*/
class CancelDialogFinishListener implements View.OnClickListener {
    final ClassNoticeAddActivity noticeActivity;

    CancelDialogFinishListener(ClassNoticeAddActivity noticeActivity) {
        this.noticeActivity = noticeActivity;
    }

    @Override
    public void onClick(View v) {
        noticeActivity.quitPopup.dismiss();
        noticeActivity.finish();
    }
}
