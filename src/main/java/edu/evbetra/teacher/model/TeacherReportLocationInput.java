/*
 * Profile update request; toMap sends the fixed action "setlocation" with the location string as
 * given.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class TeacherReportLocationInput {
    public String location;

    public Map toMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "setlocation");
        map.put("location", location);
        return map;
    }
}
