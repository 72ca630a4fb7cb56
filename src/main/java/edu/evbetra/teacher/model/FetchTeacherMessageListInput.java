/*
 * Builds a request map from an action chosen by the caller and from lastid. Both are always put,
 * so a null action goes in as a null value.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class FetchTeacherMessageListInput {
    public String action;
    public int lastid;

    public Map toMap() {
        final Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("lastid", String.valueOf(lastid));
        return params;
    }
}
