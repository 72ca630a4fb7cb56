/*
 * Profile update request; toMap pairs the fixed action "setadditionalsubject" with the
 * additionalsubject value as given, null included.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class TeacherReportAdditionalsubjectInput {
    public String additionalsubject;

    public Map toMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "setadditionalsubject");
        map.put("additionalsubject", additionalsubject);
        return map;
    }
}
