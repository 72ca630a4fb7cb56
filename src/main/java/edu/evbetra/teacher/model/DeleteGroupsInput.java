/*
 * Builds the parameter map for deleting several groups in one call.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeleteGroupsInput {
    public String action;
    public List<Long> group_ids;

    public Map toMap(){
        Map map = new HashMap();
        map.put("action", action);
        // The id list is sent as its toString text, for example [3, 7] for an ArrayList holding 3
        // and 7; a null list gives the text null.
        map.put("group_ids", String.valueOf(group_ids));
        return map;
    }
}
