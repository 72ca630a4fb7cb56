/*
 * A TypeToken subclass that captures List<QuestionAnswer>, so Gson can deserialize a JSON array
 * into that generic list. The constructor only stores the adapter and activity references.
 */
package edu.evbetra.teacher.activity;

import com.google.gson.reflect.TypeToken;

import edu.evbetra.library.model.QuestionAnswer;

import java.util.List;

class ProcessNormalizeAnswerListToken extends TypeToken<List<QuestionAnswer>> {
    final SpecialPreviewActivity.QuestionAdapter adapter;
    final SpecialPreviewActivity activity;

    ProcessNormalizeAnswerListToken(SpecialPreviewActivity.QuestionAdapter adapter, SpecialPreviewActivity activity) {
        this.adapter = adapter;
        this.activity = activity;
    }

}
