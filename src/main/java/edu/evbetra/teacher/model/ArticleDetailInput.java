/*
 * Holds an action and an integer id and turns them into a parameter map of strings.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class ArticleDetailInput {
    public String action;
    public int id;

    public Map toMap() {
        Map map = new HashMap();
        map.put("action", action);
        map.put("id", String.valueOf(id));
        return map;
    }
}
