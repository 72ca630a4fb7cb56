/*
 * Profile update request; toMap sends the fixed action "setpoliticalstatus" with politicalstatus
 * as given, null included.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class TeacherReportPoliticalInput {
    public String politicalstatus;

    public Map toMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "setpoliticalstatus");
        map.put("politicalstatus", politicalstatus);
        return map;
    }
}
