/*
 * Captures Map of String to Weakness as a generic type for Gson, so weakness JSON deserializes
 * into a typed map.
 */
package edu.evbetra.teacher.analysis;

import com.google.gson.reflect.TypeToken;

import edu.evbetra.teacher.model.HomeworkTaskDetail;

import java.util.Map;

class WeaknessMapTypeToken extends TypeToken<Map<String, HomeworkTaskDetail.Weakness>> {
    final QuestionAnalysisFragment fragment;
    WeaknessMapTypeToken(QuestionAnalysisFragment fragment) {
        this.fragment = fragment;
    }
}
