/*
 * Runnable posted 200 ms after the proximity listener has paused playback and routed audio to the
 * earpiece. It resumes the player.
 */
package edu.evbetra.teacher.activity;

/**
 * 切换到听筒后恢复播放
 */
class EarpieceSwitchRunnable implements Runnable {
    final CheckHomeworkProximitySensorListener listener;

    EarpieceSwitchRunnable(CheckHomeworkProximitySensorListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Playback resumes through start2 rather than reloading, so it continues the clip that was
        // paused.
        listener.activity.audioPlayer.start2();
    }
}
