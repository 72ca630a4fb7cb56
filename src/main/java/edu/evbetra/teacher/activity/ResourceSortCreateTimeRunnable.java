/*
 * Sorts resource lessons by create_time. It empties lessonList, goes back to page 1, reloads with
 * the current homeInput and closes the order popup.
 */
package edu.evbetra.teacher.activity;

class ResourceSortCreateTimeRunnable implements Runnable {
    final TeacherResourceActivity activity;

    ResourceSortCreateTimeRunnable(TeacherResourceActivity teacherResourceActivity) {
        this.activity = teacherResourceActivity;
    }

    @Override
    public void run() {

        // Cleared first because each loaded page is appended to this list.
        this.activity.lessonList.clear();
        this.activity.homeInput.order_type = "create_time";
        this.activity.page = 1;
        this.activity.homeInput.page = this.activity.page;
        this.activity.loadLessons(this.activity.homeInput);
        this.activity.orderPopup.dismiss();
    }
}
