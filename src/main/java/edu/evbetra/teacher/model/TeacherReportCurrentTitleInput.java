/*
 * Profile update request; toMap sends the fixed action "setcurrenttitle" and currenttitle exactly
 * as set, null included.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class TeacherReportCurrentTitleInput {
    public String currenttitle;

    public Map toMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "setcurrenttitle");
        map.put("currenttitle", currenttitle);
        return map;
    }
}
