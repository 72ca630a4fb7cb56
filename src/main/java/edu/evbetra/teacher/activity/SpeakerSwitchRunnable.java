/*
 * Runnable posted 200 ms after the proximity listener has paused playback and moved audio to the
 * loudspeaker. It resumes the player.
 */
package edu.evbetra.teacher.activity;

/**
 * 切换到扬声器后恢复播放
 */
class SpeakerSwitchRunnable implements Runnable {
    final CheckHomeworkProximitySensorListener listener;

    SpeakerSwitchRunnable(CheckHomeworkProximitySensorListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // start2 continues the paused clip instead of loading it again.
        listener.activity.audioPlayer.start2();
    }
}
