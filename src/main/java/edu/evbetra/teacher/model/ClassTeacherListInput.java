/*
 * Builds a request map with only a fixed action and no other parameters.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class ClassTeacherListInput {

    public Map toMap() {
        Map map = new HashMap();

        map.put("action", "getstudents");

        return map;
    }
}
