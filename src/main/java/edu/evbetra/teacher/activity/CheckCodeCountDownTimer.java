/*
 * Drives the countdown shown on the activity's get-code button after a check code is sent. Each
 * tick writes the remaining whole seconds into the button, and the finish callback restores the
 * button's enabled state and its original label.
 */
package edu.evbetra.teacher.activity;

import android.os.CountDownTimer;

import edu.evbetra.teacher.R;

class CheckCodeCountDownTimer extends CountDownTimer{

    final private TeacherModifyActivity activity;

    CheckCodeCountDownTimer(TeacherModifyActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millis) {
        // Integer division truncates, so 59,400 ms left shows as 59 seconds.
        activity.getCodeView.setText(activity.getString(R.string.down_time_count,
                millis / 1000L));
    }

    @Override
    public void onFinish() {
        // The button stays disabled from the moment the send succeeds until here.
        activity.getCodeView.setEnabled(true);
        activity.getCodeView.setText(R.string.get_check_code);
    }
}
