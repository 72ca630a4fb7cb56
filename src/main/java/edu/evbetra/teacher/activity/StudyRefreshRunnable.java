/*
 * run() first shows StudyActivity's camera guide and then records that it has been shown.
 */
package edu.evbetra.teacher.activity;

class StudyRefreshRunnable implements Runnable {
    final StudyActivity activity;

    StudyRefreshRunnable(StudyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.showCameraGuide();
        this.activity.markCameraGuideShown();
    }
}
