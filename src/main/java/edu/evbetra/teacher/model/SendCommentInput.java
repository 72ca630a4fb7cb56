/*
 * Comment-posting request; toMap puts content, action and id into the map unchanged, so a field
 * left null travels as a null map value.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class SendCommentInput {
    public String content;
    public String action;
    public String id;

    public Map toMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("content", content);
        map.put("action", action);
        map.put("id", id);
        return map;
    }
}
