/*
 * Calls the activity's updateVoiceCount each time the popup this listener is registered on is
 * dismissed.
 */
package edu.evbetra.teacher.activity;

import android.widget.PopupWindow;

/**
 * update voice count when the popup is dismissed
 */
class HomeWorkNotePopupDismissListener implements PopupWindow.OnDismissListener {

    final TeacherHomeWorkNoteResultActivity activity;

    HomeWorkNotePopupDismissListener(TeacherHomeWorkNoteResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.updateVoiceCount();
    }
}
