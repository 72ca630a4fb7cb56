/*
 * Builds a task-detail request from an action chosen by the caller and a task ID; both keys are
 * always present in the map.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class QueryHomeworkDetailInput {
    /**
     * taskid:表示task的ID
     */
    public long taskid;
    public String action;

    public Map toMap() {
        Map p = new HashMap();
        p.put("action", action);
        p.put("taskid", String.valueOf(taskid));
        return p;
    }

}
