/*
 * Gson type token for a map from string keys to Weakness entries, used to parse each student's
 * weak knowledge points.
 */
package edu.evbetra.teacher.analysis;

import com.google.gson.reflect.TypeToken;

import edu.evbetra.teacher.model.HomeworkTaskDetail;

import java.util.Map;

class WeakMapTypeToken extends TypeToken<Map<String, HomeworkTaskDetail.Weakness>> {
    final QuestionSummaryFragment fragment;

    WeakMapTypeToken(QuestionSummaryFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
