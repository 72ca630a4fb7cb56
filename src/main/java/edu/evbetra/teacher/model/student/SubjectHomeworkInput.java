/*
 * Builds the task list request for one subject, paged by lastid, with optional filters for
 * finished state and creation time.
 */
package edu.evbetra.teacher.model.student;

import java.util.HashMap;
import java.util.Map;

public class SubjectHomeworkInput {
    public long lastid;
    public int subjectid;
    /**
     * -1 marks the finished filter as unset; any other value, such as 0 or 1, is sent.
     */
    public int finished = -1;
    public long createtimebefore;
    public long createtimeafter;

    public Map toMap() {
        HashMap map = new HashMap();
        map.put("action", "list_tasks_to_me");
        map.put("lastid", String.valueOf(lastid));
        map.put("subjectid", String.valueOf(subjectid));
        if (-1 != finished) {
            map.put("finished", String.valueOf(finished));
        }
        // Zero time bounds are omitted, so only nonzero values narrow the range.
        if (0 != createtimebefore) {
            map.put("createtimebefore", String.valueOf(createtimebefore));
        }
        if (0 != createtimeafter) {
            map.put("createtimeafter", String.valueOf(createtimeafter));
        }

        return map;
    }
}
