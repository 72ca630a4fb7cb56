/*
 * Builds the parameter map for one student from action and the student id; an unset id is sent as
 * 0.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class StudentInput {
    public String action;
    public long student_id;

    public Map toMap() {
        Map map = new HashMap();
        map.put("action", action);
        map.put("student_id", String.valueOf(student_id));
        return map;
    }
}
