/*
 * Profile update request; toMap sends the fixed action "setgender" and the gender string as given,
 * null included.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class TeacherReportGenderInput {
    public String gender;

    public Map toMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "setgender");
        map.put("gender", gender);
        return map;
    }
}
