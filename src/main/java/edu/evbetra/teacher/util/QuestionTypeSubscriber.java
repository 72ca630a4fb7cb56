/*
 * Receives the question type list and, on success, sorts it by order and stores it in the saved
 * login response; errors and completion are ignored.
 */
package edu.evbetra.teacher.util;

import edu.evbetra.main.AppConfig;
import edu.evbetra.main.model.QestionType;

import java.util.Collections;

import rx.Subscriber;

final class QuestionTypeSubscriber extends Subscriber<QestionType> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(QestionType response) {
        handleQuestionTypes(response);
    }

    public void handleQuestionTypes(QestionType response) {
        if (response.retcode == 0) {
            // Sorts in place, ascending by order; Collections.sort is stable, so items with equal
            // order keep their received order.
            Collections.sort(response.data, new ItemOrderComparator(this));
            // getLoginResponse must return non-null here, so a login response has to be stored
            // first.
            AppConfig.getLoginResponse().question_type = response;
            // Writes the modified login response back through the setter, not only through the
            // field.
            AppConfig.setLoginResponse(AppConfig.getLoginResponse());
        }
    }
}
