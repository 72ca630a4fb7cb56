/*
 * Builds a request parameter map whose only entry is the caller-set action.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class ArticleClassifyInput {

    public String action;

    public Map toMap() {
        Map map = new HashMap();
        map.put("action", action);
        return map;
    }
}
