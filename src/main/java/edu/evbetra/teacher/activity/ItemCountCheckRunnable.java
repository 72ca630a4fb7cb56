/*
 * Runnable holding a VoiceSwipeCallback owner. When run, it reads the item count of the activity's
 * voice adapter.
 */
package edu.evbetra.teacher.activity;

/**
 * 语音列表item数目检测
 */
class ItemCountCheckRunnable implements Runnable {

    final TeacherCheckWritenHomeWorkActivity.VoiceSwipeCallback owner;

    ItemCountCheckRunnable(TeacherCheckWritenHomeWorkActivity.VoiceSwipeCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.activity.voiceAdapter.getItemCount() < 1) {

        }
    }
}
