/*
 * Closes the exchange record screen when the attached view is clicked, without setting a result.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

/**
 * finishes the activity on click
 */
class ExchangeRecordBackClickListener implements View.OnClickListener {

    final TeacherExchangeRecordActivity activity;

    ExchangeRecordBackClickListener(TeacherExchangeRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
