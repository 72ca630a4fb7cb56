/*
 * Click handler that closes the given UpLoadSuccessActivity by calling finish on it.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class UpLoadSuccessBackListener implements View.OnClickListener {
    final UpLoadSuccessActivity activity;

    UpLoadSuccessBackListener(UpLoadSuccessActivity a){
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
