/*
 * Moves audio playback between speaker and earpiece as proximity readings arrive. While
 * audioPlayer is ready and playing, a reading equal to the sensor's maximum range or to 5 selects
 * the speaker, and any other reading selects the earpiece. In both cases the player is stopped,
 * and a task posted on uiHandler calls start2() 200 ms later. When nothing is playing, every
 * reading just restores the speaker settings.
 */
package edu.evbetra.teacher.activity;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;

/**
* 调节播放音量及听筒转扬声器
*/
class ProximitySensorListener implements SensorEventListener {
    final ClassNoticeAddActivity noticeActivity;

    ProximitySensorListener(ClassNoticeAddActivity noticeActivity) {
        this.noticeActivity = noticeActivity;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (noticeActivity.audioPlayer.isReady()
                && noticeActivity.audioPlayer.isPlaying()) {
            // The comparison is exact. For example, with a maximum range of 8, readings of 8 or 5
            // take the speaker branch and a reading of 0 takes the earpiece branch.
            if (event.values[0] == noticeActivity.proximitySensor
                    .getMaximumRange() || event.values[0] == 5) {
                noticeActivity.audioManager.setSpeakerphoneOn(true);
                noticeActivity.audioManager.setMode(AudioManager.MODE_RINGTONE);
                noticeActivity.setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
                // The audio mode and stream are changed before stop(), and SpeakerOnRestoreTask
                // restarts the player with start2() 200 ms later.
                noticeActivity.audioPlayer.stop();
                noticeActivity.uiHandler.postDelayed(new SpeakerOnRestoreTask(ProximitySensorListener.this), 200L);
            } else {
                noticeActivity.audioManager.setSpeakerphoneOn(false);
                noticeActivity.audioManager.setRouting(AudioManager.MODE_NORMAL, AudioManager.ROUTE_EARPIECE, AudioManager.ROUTE_ALL);
                noticeActivity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
                noticeActivity.audioManager
                        .setMode(AudioManager.MODE_IN_COMMUNICATION);
                // This mirrors the speaker branch: after switching to the earpiece route and
                // MODE_IN_COMMUNICATION, EarpieceRestoreTask calls start2() after 200 ms.
                noticeActivity.audioPlayer.stop();
                noticeActivity.uiHandler.postDelayed(new EarpieceRestoreTask(ProximitySensorListener.this), 200L);
            }
        } else {
            noticeActivity.audioManager.setSpeakerphoneOn(true);
            noticeActivity.audioManager.setMode(AudioManager.MODE_RINGTONE);
            noticeActivity.setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
