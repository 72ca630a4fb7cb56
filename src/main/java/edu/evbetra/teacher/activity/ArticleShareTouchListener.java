/*
 * Closes the share popup when a touch is released above its content panel; every touch event is
 * consumed, so none reaches the views below.
 */
package edu.evbetra.teacher.activity;

import android.view.MotionEvent;
import android.view.View;

import edu.evbetra.teacher.R;

class ArticleShareTouchListener implements View.OnTouchListener {
    final ArticleDetailActivity activity;

    ArticleShareTouchListener(ArticleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Example: with a panel top of 120, a release at y 40 dismisses the popup and a release at
        // y 150 does not.
        int height = activity.sharePopupView.findViewById(R.id.ll_share_content).getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < height) {
                activity.sharePopup.dismiss();
            }
        }
        return true;
    }
}
