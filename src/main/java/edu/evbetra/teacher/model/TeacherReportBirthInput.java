/*
 * Profile update request sending the fixed action "setbirth" and the birth string unchanged, null
 * included.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class TeacherReportBirthInput {
    public String birth;

    public Map toMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "setbirth");
        map.put("birth", birth);
        return map;
    }
}
