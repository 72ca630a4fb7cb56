/*
 * Runnable that makes the activity's voice adapter redraw all its rows, reaching the activity
 * through the VoiceSwipeCallback that owns it.
 */
package edu.evbetra.teacher.activity;

/**
 * 语音列表刷新
 */
class AdapterRefreshRunnable implements Runnable {
    final TeacherCheckWritenHomeWorkActivity.VoiceSwipeCallback owner;

    AdapterRefreshRunnable(TeacherCheckWritenHomeWorkActivity.VoiceSwipeCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // A full data-set refresh, so any removal or reordering made before this runs shows up at
        // once.
        owner.activity.voiceAdapter.notifyDataSetChanged();
    }
}
