/*
 * Closes the ListPopup's window when its cancel view is tapped, by reading the popup's
 * package-private popupWindow field.
 */
package edu.evbetra.teacher.view.popup;

import android.view.View;

class CancelDismissListener implements View.OnClickListener {
    final ListPopup popup;
    CancelDismissListener(ListPopup popup){
        this.popup = popup;
    }
    @Override
    public void onClick(View v) {
        popup.popupWindow.dismiss();
    }
}
