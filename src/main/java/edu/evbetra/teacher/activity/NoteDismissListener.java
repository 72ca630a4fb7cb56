/*
 * When the popup is dismissed, this asks TeacherClassNoteActivity to refresh its voice info
 * through updateVoiceInfo.
 */
package edu.evbetra.teacher.activity;

import android.widget.PopupWindow;

class NoteDismissListener implements PopupWindow.OnDismissListener {
    final TeacherClassNoteActivity activity;

    NoteDismissListener(TeacherClassNoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.updateVoiceInfo();
    }
}
