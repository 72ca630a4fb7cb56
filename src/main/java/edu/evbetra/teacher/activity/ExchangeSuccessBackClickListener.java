/*
 * Closes the exchange success screen when the attached view is clicked, without setting a result.
 */
package edu.evbetra.teacher.activity;

import android.view.View;

/**
 * finishes the activity on click
 */
class ExchangeSuccessBackClickListener implements View.OnClickListener {

    final TeacherExchangeSuccessActivity activity;

    ExchangeSuccessBackClickListener(TeacherExchangeSuccessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
