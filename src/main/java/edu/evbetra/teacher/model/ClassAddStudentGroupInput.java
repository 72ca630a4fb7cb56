/*
 * Builds the parameter map for adding members to a study group, under a fixed action.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class ClassAddStudentGroupInput {

    public StringBuilder student_id_list;//所要添加的学生id集合

    public Map toMap() {
        Map map = new HashMap();

        map.put("action", "modify_study_group_addmembers");
        // student_id_list must be set before calling, or toString throws NullPointerException.
        map.put("student_id_list", student_id_list.toString());//"所要添加的学生id集合

        return map;
    }
}
