/*
 * Runs TeacherDatabase.deleteDefaultPreviewQuestions on its own thread, so that database work
 * stays off the thread that starts it.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.teacher.cache.TeacherDatabase;

class DataSyncThread extends Thread {
	final TeacherOneYjLessonsDetailActivity activity;

	DataSyncThread(TeacherOneYjLessonsDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		TeacherDatabase.getInstance().deleteDefaultPreviewQuestions();
	}
}
