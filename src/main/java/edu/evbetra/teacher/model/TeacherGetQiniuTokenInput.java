/*
 * Upload-token request; toMap copies action and resource_type unchanged, so each caller supplies
 * both, and nulls pass through as null values.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class TeacherGetQiniuTokenInput {
    public String action;
    public String resource_type;

    public Map toMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", action);
        map.put("resource_type", resource_type);
        return map;
    }
}
