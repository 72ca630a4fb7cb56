package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class FetchErrorQuestionListInput {
    public String action = "m_get_most_failed_questions";
    public long class_id;
    public String type;

    /**
     * Request parameters: the action, plus the class and period filters when set; each call
     * returns a new map.
     */
    public Map toMap() {
        final Map<String, String> params = new HashMap<>();
        params.put("action", action);
        // class_id 0 (the whole school) and a null type are left out.
        if (class_id != 0) {
            params.put("class_id", String.valueOf(class_id));
        }
        if (type != null) {
            params.put("type", type);
        }
        return params;
    }
}
