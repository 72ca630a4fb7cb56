/*
 * Builds the parameter map for a task preview request, with the action supplied by the caller.
 */
package edu.evbetra.teacher.model.student;

import java.util.HashMap;
import java.util.Map;

public class HomeworkPreviewInput {
    public String action;
    public long taskid;
    public long lessonid;
    public long examid;

    public Map toMap() {
        Map map = new HashMap();
        map.put("action", action);
        map.put("taskid", String.valueOf(taskid));
        // Zero means no lesson, so the key is omitted, and examid below follows the same rule;
        // taskid is sent even when it is zero.
        if (0 != lessonid) {
            map.put("lessonid", String.valueOf(lessonid));
        }
        if (0 != examid) {
            map.put("examid", String.valueOf(examid));
        }

        return map;
    }
}
