/*
 * Dismiss listener on the voice list popup. On close it unregisters the activity's proximity
 * listener and refreshes the voice count.
 */
package edu.evbetra.teacher.activity;

import android.widget.PopupWindow;

//弹窗关闭时注销传感器监听
class TeacherCheckDismissListener implements PopupWindow.OnDismissListener {

    final TeacherCheckWritenHomeWorkActivity activity;

    TeacherCheckDismissListener(TeacherCheckWritenHomeWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        activity.sensorManager.unregisterListener(activity.proximityListener);
        // Runs after the unregistering, so the count reflects any voices removed while the popup
        // was open.
        activity.refreshVoiceCount();
    }
}
