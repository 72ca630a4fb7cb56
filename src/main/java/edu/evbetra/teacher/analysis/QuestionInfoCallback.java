/*
 * Success listener for the single-question request started in StudentQuestionFragment.loadData; it
 * passes the parsed reply straight to the fragment's renderQuestion, which fills the question
 * views.
 */
package edu.evbetra.teacher.analysis;

import edu.evbetra.teacher.model.OneStudentOneQuestionInfo;
import edu.evbetra.teacher.util.RequestSubscriber;

class QuestionInfoCallback implements RequestSubscriber.SuccessListener<OneStudentOneQuestionInfo> {
    final StudentQuestionFragment parent;

    QuestionInfoCallback(StudentQuestionFragment parent) {
        this.parent = parent;
    }

    @Override
    public void onSuccess(OneStudentOneQuestionInfo result) {
        parent.renderQuestion(result);
    }
}
