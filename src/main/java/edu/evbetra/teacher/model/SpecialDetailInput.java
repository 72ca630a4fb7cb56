/*
 * Topic-detail request; toMap copies action and topic_structs_tag into the map unchanged, with no
 * default for either, so a null field becomes a null value.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class SpecialDetailInput {
    public String action;
    public String topic_structs_tag;

    public Map toMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", action);
        map.put("topic_structs_tag", topic_structs_tag);
        return map;
    }
}
