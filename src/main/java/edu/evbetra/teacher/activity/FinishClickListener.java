/*
 * Finishes the SpecialPreviewActivity it holds when the bound view is clicked.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final SpecialPreviewActivity activity;

    FinishClickListener(SpecialPreviewActivity p) {
        activity = p;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
