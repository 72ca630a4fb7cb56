/*
 * Error listener for the single-question request in StudentQuestionFragment: it only prints the
 * failure's stack trace and changes no view.
 */
package edu.evbetra.teacher.analysis;

import edu.evbetra.teacher.util.RequestSubscriber;

class ErrorLogCallback implements RequestSubscriber.ErrorListener {
    final StudentQuestionFragment parent;

    ErrorLogCallback(StudentQuestionFragment parent) {
        this.parent = parent;
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }
}
