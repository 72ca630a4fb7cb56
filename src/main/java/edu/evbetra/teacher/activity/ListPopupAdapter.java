/*
 * Voice list adapter for use inside a popup: whenever the list reports a change through
 * onVoicesChanged, the popup holding it is closed.
 */
package edu.evbetra.teacher.activity;

import android.widget.PopupWindow;

import java.util.List;

class ListPopupAdapter extends TeacherCheckWritenHomeWorkActivity.VoiceListAdapter {

    private TeacherCheckWritenHomeWorkActivity activity;
    private PopupWindow popupWindow;

    ListPopupAdapter(TeacherCheckWritenHomeWorkActivity activity, List dataList, PopupWindow popupWindow) {
        // activity.super is required because VoiceListAdapter is an inner class of the activity.
        activity.super(dataList);
        this.activity = activity;
        this.popupWindow = popupWindow;
    }

    @Override
    void onVoicesChanged() {
        popupWindow.dismiss();
    }
}
