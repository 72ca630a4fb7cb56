/*
 * Builds a modify request that changes one item, named by type, to value; both strings pass
 * through unchanged.
 */
package edu.evbetra.teacher.model.student;

import java.util.HashMap;
import java.util.Map;

public class StudentModifyInfoInput {
    public String type;
    public  String value;

    public Map toMap() {
        Map map = new HashMap();
        map.put("action", "modify");
        map.put("type", type);
        map.put("value", value);
        return map;
    }
}
