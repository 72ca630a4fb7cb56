/*
 * Profile update request; toMap sends the fixed action "setcurrentposition" and currentposition
 * exactly as set, null included.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class TeacherReportCurrentPositionInput {
    public String currentposition;

    public Map toMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "setcurrentposition");
        map.put("currentposition", currentposition);
        return map;
    }
}
