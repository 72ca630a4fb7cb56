/*
 * Posted task that opens the sort-order popup on TeacherResourceActivity by calling
 * showOrderPopup.
 */
package edu.evbetra.teacher.activity;

class ResourceReloadRunnable implements Runnable {
    final TeacherResourceActivity activity;

    ResourceReloadRunnable(TeacherResourceActivity teacherResourceActivity) {
        this.activity = teacherResourceActivity;
    }

    @Override
    public void run() {
        this.activity.showOrderPopup();
    }
}
