/*
 * Switches audio between loudspeaker and earpiece from proximity readings while a voice clip
 * plays. During playback it reroutes audio and pauses the player, then posts a runnable to the
 * activity's checkHandler that resumes play 200 ms later. When nothing is playing, each reading
 * just puts the speaker back on.
 */
package edu.evbetra.teacher.activity;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;

/**
 * 听筒扬声器切换监听
 */
class CheckHomeworkProximitySensorListener implements SensorEventListener {

    final TeacherCheckWritenHomeWorkActivity activity;

    CheckHomeworkProximitySensorListener(TeacherCheckWritenHomeWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // A voice counts as playing only if the player is both ready and playing; any other state
        // resets to the speaker.
        if (activity.audioPlayer.isReady() && activity.audioPlayer.isPlaying()) {
            // A reading equal to the sensor's maximum range or to 5 takes the speaker path; any
            // other value takes the earpiece path.
            if (event.values[0] == activity.proximitySensor.getMaximumRange() || event.values[0] == 5) {
                activity.audioManager.setSpeakerphoneOn(true);
                activity.audioManager.setMode(AudioManager.MODE_RINGTONE);
                activity.setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
                // Playback is paused before the route changes. SpeakerSwitchRunnable restarts it
                // after 200 ms, once the new mode is in place.
                activity.audioPlayer.pause();
                activity.checkHandler.postDelayed(new SpeakerSwitchRunnable(this), 200L);
            } else {
                activity.audioManager.setSpeakerphoneOn(false);
                // Earpiece path: the speaker is turned off, and the volume keys then control the
                // voice-call stream.
                activity.audioManager.setRouting(AudioManager.MODE_NORMAL, AudioManager.ROUTE_EARPIECE, AudioManager.ROUTE_ALL);
                activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
                activity.audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                activity.audioPlayer.pause();
                activity.checkHandler.postDelayed(new EarpieceSwitchRunnable(this), 200L);
            }
        } else {
            activity.audioManager.setSpeakerphoneOn(true);
            activity.audioManager.setMode(AudioManager.MODE_RINGTONE);
            activity.setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
        }
    }
}
