/*
 * Sorts resource lessons by watchcount. It empties lessonList, goes back to page 1, reloads with
 * the current homeInput and closes the order popup.
 */
package edu.evbetra.teacher.activity;

class ResourceSortWatchCountRunnable implements Runnable {
    final TeacherResourceActivity activity;

    ResourceSortWatchCountRunnable(TeacherResourceActivity teacherResourceActivity) {
        this.activity = teacherResourceActivity;
    }

    @Override
    public void run() {
        // Cleared first because each loaded page is appended to this list.
        this.activity.lessonList.clear();
        this.activity.homeInput.order_type = "watchcount";
        this.activity.page = 1;
        this.activity.homeInput.page = this.activity.page;
        this.activity.loadLessons(this.activity.homeInput);
        this.activity.orderPopup.dismiss();
    }
}
