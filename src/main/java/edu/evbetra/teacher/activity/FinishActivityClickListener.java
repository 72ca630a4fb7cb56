/*
 * Finishes SuccessActivity when the view it is set on is clicked. No result is set first.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class FinishActivityClickListener implements View.OnClickListener {
    final SuccessActivity activity;

    FinishActivityClickListener(SuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
