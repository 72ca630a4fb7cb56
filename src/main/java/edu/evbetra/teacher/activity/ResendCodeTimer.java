/*
 * Counts down until a check code can be resent. Each tick adds the remaining seconds to the resend
 * label, and when the countdown ends the label is re-enabled in green.
 */
package edu.evbetra.teacher.activity;

import android.os.CountDownTimer;

import edu.evbetra.teacher.R;

class ResendCodeTimer extends CountDownTimer {
    final ResetPasswordActivity activity;

    ResendCodeTimer(ResetPasswordActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long leftTime) {
        // Remaining milliseconds are rounded down to whole seconds, so 59,400 ms shows as 59.
        activity.resendView.setText(activity.getString(R.string.find_password_resend_code) + activity.getString(R.string.down_time_count, leftTime / 1000));
    }

    @Override
    public void onFinish() {
        activity.resendView.setEnabled(true);
        activity.resendView.setText(R.string.find_password_resend_code);
        activity.resendView.setTextColor(activity.getResources().getColor(R.color.yjyx_green));
    }

}
