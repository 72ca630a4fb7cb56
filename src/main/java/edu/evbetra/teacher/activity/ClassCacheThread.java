/*
 * Writes a freshly fetched student list to the local database off the UI thread and stamps the
 * fetch time in preferences. It then hands control back to the UI thread through ClassInfoUpdater.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.library.UiConstants;
import edu.evbetra.library.util.PreferenceUtils;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.AllStudentList;

class ClassCacheThread extends Thread {
    final GroupInfoClassListSubscriber subscriber;
    final AllStudentList classList;

    ClassCacheThread(GroupInfoClassListSubscriber subscriber, AllStudentList classList) {
        this.subscriber = subscriber;
        this.classList = classList;
    }

    @Override
    public void run() {
        TeacherDatabase.getInstance().replaceAllData(classList);
        PreferenceUtils.putLong(subscriber.activity.getApplicationContext(), UiConstants.PrefKeys.fetchStudentsTime, System.currentTimeMillis());
        // This is posted last, so the updater reads the database only after replaceAllData has
        // finished.
        subscriber.activity.runOnUiThread(new ClassInfoUpdater(this));
    }
}
