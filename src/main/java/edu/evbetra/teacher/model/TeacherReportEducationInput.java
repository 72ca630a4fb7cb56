/*
 * Profile update request whose toMap sends the fixed action "seteducation" with graduatedschool,
 * startworktime and degree, each copied as a string without checks, nulls included.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class TeacherReportEducationInput {
    public String degree;
    public String graduatedschool;
    public String startworktime;

    public Map toMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "seteducation");
        map.put("graduatedschool", graduatedschool);
        map.put("startworktime", startworktime);
        map.put("degree", degree);
        return map;
    }
}
