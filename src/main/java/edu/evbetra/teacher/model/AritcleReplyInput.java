/*
 * Builds the string parameter map for a request with an action, a comment id and an optional page
 * number.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class AritcleReplyInput {

    public String action;
    public long   comment_id;
    public int    page;

    public Map toMap() {
        Map map = new HashMap();
        map.put("action", action);
        map.put("comment_id", String.valueOf(comment_id));
        // A page of 0 is left out of the map, so no page parameter is sent at all.
        if(page != 0){
            map.put("page", String.valueOf(page));
        }
        return map;
    }
}
