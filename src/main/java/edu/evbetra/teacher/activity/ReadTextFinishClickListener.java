/*
 * Click handler that finishes the read-text activity, closing that screen when its attached view
 * is tapped.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class ReadTextFinishClickListener implements View.OnClickListener {
    final ReadTextActivity activity;

    ReadTextFinishClickListener(ReadTextActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
