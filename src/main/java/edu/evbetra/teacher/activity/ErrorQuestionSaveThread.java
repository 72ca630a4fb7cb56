package edu.evbetra.teacher.activity;

import edu.evbetra.teacher.cache.TeacherDatabase;

import java.util.List;

/**
 * This Thread recreates the local error question table and inserts the
 * error questions obtained from server.
 */
class ErrorQuestionSaveThread extends Thread {

    final ErrorQuestionListSubscriber owner;
    final List questions;

    ErrorQuestionSaveThread(ErrorQuestionListSubscriber owner, List questions) {
        this.owner = owner;
        this.questions = questions;
    }

    @Override
    public void run() {
        // save questions to local storage
        TeacherDatabase.getInstance().recreateErrorTable();
        // The table is recreated first, so the inserted list replaces the questions stored earlier
        // instead of adding to them.
        TeacherDatabase.getInstance().insertErrorQuestions(questions);
    }
}
