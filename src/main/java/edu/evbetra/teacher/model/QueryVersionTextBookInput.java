/*
 * Builds a request map that holds only the action supplied by the caller.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class QueryVersionTextBookInput {
    public String action;
    public Map toMap() {
        Map p = new HashMap();
        p.put("action", action);
        return p;
    }

}
