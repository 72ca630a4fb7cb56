/*
 * Click handler that closes the given TestPaperListActivity by calling finish on it.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

class TestPaperListBackListener implements View.OnClickListener {
    final TestPaperListActivity activity;

    TestPaperListBackListener(TestPaperListActivity a) {
        activity = a;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
