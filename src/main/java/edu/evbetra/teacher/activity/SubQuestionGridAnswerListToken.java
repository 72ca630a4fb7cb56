/*
 * TypeToken subclass capturing List<QuestionAnswer> for Gson deserialization. Its constructor only
 * stores the question adapter it is given.
 */
package edu.evbetra.teacher.activity;

import com.google.gson.reflect.TypeToken;

import edu.evbetra.library.model.QuestionAnswer;

import java.util.List;

class SubQuestionGridAnswerListToken extends TypeToken<List<QuestionAnswer>> {
    final SpecialPreviewActivity.QuestionAdapter adapter;

    SubQuestionGridAnswerListToken(SpecialPreviewActivity.QuestionAdapter p) {
        adapter = p;
    }

}
