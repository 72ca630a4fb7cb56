/*
 * Builds a request map for a given task and suid. action, taskid and suid are always put, and
 * unset numbers go as "0".
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class FollowReadDetailInput {
    public String action;
    public long taskid;
    public long suid;

    public Map toMap() {
        final Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("taskid", String.valueOf(taskid));
        params.put("suid", String.valueOf(suid));
        return params;
    }
}
