/*
 * Builds the request map that moves the student to another class using the given invite code.
 */
package edu.evbetra.teacher.model.student;

import java.util.HashMap;
import java.util.Map;

public class StudentChangeClassInput {
    public String  invitecode;
    public Map toMap() {
        Map map = new HashMap();
        map.put("action", "changemyclass");
        map.put("invitecode", invitecode);
        return map;
    }
}
