/*
 * Background thread that replaces the student data in TeacherDatabase with a full list. It then
 * stores the current time under fetchStudentsTime in preferences, using the parent subscriber's
 * context, so the database write stays off the caller's thread.
 */
package edu.evbetra.teacher.util;

import edu.evbetra.library.UiConstants;
import edu.evbetra.library.util.PreferenceUtils;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.model.AllStudentList;

class StudentListSaveThread extends Thread {
    final StudentListSubscriber parent;
    final AllStudentList data;

    StudentListSaveThread(StudentListSubscriber parent, AllStudentList data) {
        this.parent = parent;
        this.data = data;
    }

    @Override
    public void run() {
        TeacherDatabase.getInstance().replaceAllData(data);
        PreferenceUtils.putLong(parent.context, UiConstants.PrefKeys.fetchStudentsTime, System.currentTimeMillis());
    }
}
