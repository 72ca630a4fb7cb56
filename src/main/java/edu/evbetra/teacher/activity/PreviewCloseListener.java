/*
 * Finishes PreviewActivity when the close button is clicked, without cropping or passing on the
 * image.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

/**
 * Close button click listener
 */
class PreviewCloseListener implements View.OnClickListener {

    private final PreviewActivity activity;

    PreviewCloseListener(PreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
