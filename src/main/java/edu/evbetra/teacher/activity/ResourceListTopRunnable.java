/*
 * Posted task that moves the selection of TeacherResourceActivity's resource grid to position 3.
 */
package edu.evbetra.teacher.activity;

class ResourceListTopRunnable implements Runnable {
    final TeacherResourceActivity activity;

    ResourceListTopRunnable(TeacherResourceActivity teacherResourceActivity) {
        this.activity = teacherResourceActivity;
    }

    @Override
    public void run() {
        this.activity.resourceGridView.setSelection(3);
    }
}
