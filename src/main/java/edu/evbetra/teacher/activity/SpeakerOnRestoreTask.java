package edu.evbetra.teacher.activity;

class SpeakerOnRestoreTask implements Runnable {
    final ProximitySensorListener sensorListener;

    SpeakerOnRestoreTask(ProximitySensorListener sensorListener) {
        this.sensorListener = sensorListener;
    }

    @Override
    public void run() {
        // Runs 200 ms after the switch to speaker and only calls start2().
        sensorListener.noticeActivity.audioPlayer.start2();
    }
}
