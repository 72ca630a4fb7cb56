/*
 * Avatar-url update request; toMap copies the caller's action and url into the map unchanged, null
 * values included.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class TeacherUpLoadIconInput {
    public String action;
    public String url;

    public Map toMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", action);
        map.put("url", url);
        return map;
    }
}
