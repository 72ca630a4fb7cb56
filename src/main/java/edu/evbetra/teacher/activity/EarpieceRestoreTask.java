package edu.evbetra.teacher.activity;

class EarpieceRestoreTask implements Runnable {
    final ProximitySensorListener sensorListener;

    EarpieceRestoreTask(ProximitySensorListener sensorListener) {
        this.sensorListener = sensorListener;
    }

    @Override
    public void run() {
        // Runs 200 ms after the switch to earpiece and only calls start2().
        sensorListener.noticeActivity.audioPlayer.start2();
    }
}
