/*
 * Click handler that ends the FindPasswordActivity instance it was built with by calling finish().
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class FindPasswordCloseListener implements View.OnClickListener {

    final FindPasswordActivity activity;

    FindPasswordCloseListener(FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
