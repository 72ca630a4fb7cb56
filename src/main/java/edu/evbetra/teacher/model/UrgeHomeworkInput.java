/*
 * Turns a task id plus an optional student list and for-all flag into the string-valued parameter
 * map for the "hastentask" action.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class UrgeHomeworkInput {
    public long taskid;
    public String students;
    public int for_all;

    public Map toMap() {
        Map mapInput = new HashMap();
        mapInput.put("action",  "hastentask");
        mapInput.put("taskid", String.valueOf(taskid));
        // Optional keys are sent only when set: a null students value or a zero for_all leaves
        // that key out, while for_all=1 sends "1".
        if (students != null) {
            mapInput.put("students",students);
        }
        if (for_all != 0) {
            mapInput.put("for_all", String.valueOf(for_all));
        }
        return mapInput;
    }
}
