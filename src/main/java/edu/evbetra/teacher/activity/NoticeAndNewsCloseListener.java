/*
 * Finishes NoticeAndNewsActivity when the close button is clicked; the only state is the activity
 * given to the constructor.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

/**
 * Close button click listener
 */
class NoticeAndNewsCloseListener implements View.OnClickListener {

    private final NoticeAndNewsActivity activity;

    NoticeAndNewsCloseListener(NoticeAndNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
