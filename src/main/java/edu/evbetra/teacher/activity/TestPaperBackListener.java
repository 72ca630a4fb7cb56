/*
 * Click handler that closes the given TestPaperActivity by calling finish on it.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class TestPaperBackListener implements View.OnClickListener {
    final TestPaperActivity activity;

    TestPaperBackListener(TestPaperActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
