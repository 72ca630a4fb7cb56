/*
 * Click handler that closes the given WeakPointActivity by calling finish on it.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class WeakPointBackListener implements View.OnClickListener {
    final WeakPointActivity activity;

    WeakPointBackListener(WeakPointActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
