/*
 * Background thread, started after a successful publish, that deletes the default preview
 * questions from TeacherDatabase. The subscriber it holds is not read.
 */
package edu.evbetra.teacher.activity;

import edu.evbetra.teacher.cache.TeacherDatabase;

class PublishRefreshThread extends Thread {
    final PublishLessonResultSubscriber subscriber;

    PublishRefreshThread(PublishLessonResultSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void run() {
        TeacherDatabase.getInstance().deleteDefaultPreviewQuestions();
    }
}
