/*
 * Builds the request map for the get_onetask_append_suids action. taskid is always sent as a
 * decimal string, so an unset id goes as "0".
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class FetchCanAddStudentInput {
    /**
     * taskid : 任务id
     */
    public long taskid;

    public Map toMap() {
        final Map<String, String> params = new HashMap<>();
        params.put("action", "get_onetask_append_suids");
        params.put("taskid", String.valueOf(taskid));
        return params;
    }

}
