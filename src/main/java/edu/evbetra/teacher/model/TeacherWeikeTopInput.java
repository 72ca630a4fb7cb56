/*
 * Ranking request; toMap always sends action, adds max_num only when it is nonzero and order_type
 * only when it is non-null, so max_num 10 becomes "10".
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class TeacherWeikeTopInput {
    public String action;
    public int max_num;
    public String order_type;

    public Map toMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", action);
        if (max_num != 0) {
            map.put("max_num", String.valueOf(max_num));
        }
        if (order_type != null) {
            map.put("order_type", order_type);
        }
        return map;
    }
}
