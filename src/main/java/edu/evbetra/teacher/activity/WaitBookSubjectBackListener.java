/*
 * Click handler that closes the given WaitBookSubjectActivity by calling finish on it.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class WaitBookSubjectBackListener implements View.OnClickListener {
    final WaitBookSubjectActivity activity;
    WaitBookSubjectBackListener(WaitBookSubjectActivity a){
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
