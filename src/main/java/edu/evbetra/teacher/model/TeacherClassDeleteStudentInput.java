/*
 * Request removing students from a study group; student_id_list must be non-null, since toMap
 * calls toString on it.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class TeacherClassDeleteStudentInput {
    public StringBuilder student_id_list;

    public Map toMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "modify_study_group_removemembers");
        map.put("student_id_list", student_id_list.toString());
        return map;
    }
}
