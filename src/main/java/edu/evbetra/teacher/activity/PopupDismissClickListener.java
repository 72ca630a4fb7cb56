/*
 * Close button of the voice playback list popup: a tap dismisses the popup window.
 */
package edu.evbetra.teacher.activity;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 语音播放列表关闭监听
 */
class PopupDismissClickListener implements View.OnClickListener {

    final TeacherCheckWritenHomeWorkActivity activity;
    final PopupWindow window;

    PopupDismissClickListener(TeacherCheckWritenHomeWorkActivity activity, PopupWindow window) {
        this.activity = activity;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        // Dismissing fires the popup's dismiss listener, which unregisters the proximity sensor
        // listener and refreshes the voice count.
        window.dismiss();
    }
}
