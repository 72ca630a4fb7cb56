/*
 * Click handler that closes the given TextBookSynchroActivity by calling finish on it.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class TextBookSynchroBackListener implements View.OnClickListener {
    final TextBookSynchroActivity activity;

    TextBookSynchroBackListener(TextBookSynchroActivity a){
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
