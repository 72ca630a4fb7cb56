/*
 * Builds the parameter map for listing tasks. Only action is always sent; every other field is an
 * optional filter.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class HomeworkListInput {
    public String last_id;
    public String result_from;
    /**
     * A value of -1 marks task_type and resource_id as unset, and toMap then drops them.
     */
    public int task_type = -1;
    public long resource_id = -1L;
    public String action;

    public Map toMap() {
        Map map = new HashMap();
        map.put("action", action);

        // Null String fields are left out rather than sent. So with last_id and result_from unset
        // and both numbers at -1, the map holds only action.
        if (result_from != null) {
            map.put("result_from", result_from);
        }

        if (last_id != null) {
            map.put("last_id", String.valueOf(last_id));
        }

        if (task_type != -1) {
            map.put("task_type", String.valueOf(task_type));
        }

        if (resource_id != -1) {
            map.put("resource_id", String.valueOf(resource_id));
        }
        return map;
    }
}
