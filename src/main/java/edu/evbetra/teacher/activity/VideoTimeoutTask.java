/*
 * Self-repeating one-second timer for a recording that is limited to 180 seconds counted from
 * lastRecordStartMillis. It toasts a countdown in the ten seconds leading up to 170. After 180
 * seconds it stops rescheduling, sets isVoiceActive and hides recordAnim.
 */
package edu.evbetra.teacher.activity;

import android.view.View;
import android.widget.Toast;

import edu.evbetra.teacher.R;

class VideoTimeoutTask implements Runnable {
    final ClassNoticeAddActivity noticeActivity;

    VideoTimeoutTask(ClassNoticeAddActivity noticeActivity) {
        this.noticeActivity = noticeActivity;
    }

    @Override
    public void run() {
        try {
            // Computes whole seconds elapsed; for example, 165400 ms gives 165, adding 0.5 gives
            // 165.5, and the cast brings it back to 165.
            int seconds = (int) (((System.currentTimeMillis() - noticeActivity.lastRecordStartMillis) / 1000L) + 0.5f);
            // Seconds 161 to 170 show 170 minus seconds, so 161 shows 9 and 170 shows 0.
            if (seconds > 170 - 10 && seconds <= 170) {
                Toast.makeText(noticeActivity, (170 - seconds) + "",
                        Toast.LENGTH_SHORT).show();
            }
            if (seconds > 180) { // 超过3分钟
                noticeActivity.isVoiceActive = true;
                Toast.makeText(noticeActivity,
                        R.string.teacher_class_notice_video,
                        Toast.LENGTH_SHORT).show();
                noticeActivity.recordAnim.setVisibility(View.GONE);
            } else { // 以定时方式循环执行，直到录制时长到达限制
                noticeActivity.uiHandler.postDelayed(this, 1000L);
                noticeActivity.isVoiceActive = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
