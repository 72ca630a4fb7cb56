package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class FetchErrorQuestionListInput {
    /**
     * Request parameters holding only the fixed action; each call returns a new map.
     */
    public Map toMap() {
        final Map<String, String> params = new HashMap<>();
        params.put("action", "m_get_most_failed_questions");
        return params;
    }
}
