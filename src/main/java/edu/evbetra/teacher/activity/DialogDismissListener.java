/*
 * On click, dismisses the dialog given at construction and then calls cancelRecording() on
 * ClassNoticeAddActivity, so closing that dialog also cancels recording.
 */
package edu.evbetra.teacher.activity;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final ClassNoticeAddActivity noticeActivity;
    final Dialog dialog;

    DialogDismissListener(ClassNoticeAddActivity noticeActivity, Dialog dialog) {
        this.noticeActivity = noticeActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        noticeActivity.cancelRecording();
    }
}
