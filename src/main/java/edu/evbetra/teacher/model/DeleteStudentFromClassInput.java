/*
 * Builds the request map that removes a student from the class by id, sending the id as decimal
 * text.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class DeleteStudentFromClassInput {

    public long studentid;

    public Map toMap() {
        Map map = new HashMap();
        map.put("action", "kickoffstudentfromclass");
        map.put("studentid", String.valueOf(studentid));
        return map;
    }
}
