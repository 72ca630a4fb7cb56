/*
 * Captures the generic type List<QuestionAnswer> so that Gson can deserialize a JSON array into
 * that list.
 */
package edu.evbetra.teacher.activity;

import com.google.gson.reflect.TypeToken;

import edu.evbetra.library.model.QuestionAnswer;

import java.util.List;

class AnswerListTypeToken extends TypeToken<List<QuestionAnswer>> {
    AnswerListTypeToken(QuestionDetailSubscriber subscriber) {
        super();
    }
}
