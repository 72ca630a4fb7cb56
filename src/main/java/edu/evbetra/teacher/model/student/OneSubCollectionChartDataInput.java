/*
 * Builds the request map that asks for the latest finished tasks in one subject, sending subjectid
 * as a string.
 */
package edu.evbetra.teacher.model.student;

import java.util.HashMap;
import java.util.Map;

public class OneSubCollectionChartDataInput {
    public int subjectid;

    public Map toMap() {
        Map map = new HashMap();
        map.put("action", "list_my_latest_finished_tasks");
        map.put("subjectid", String.valueOf(subjectid));
        return map;
    }
}
