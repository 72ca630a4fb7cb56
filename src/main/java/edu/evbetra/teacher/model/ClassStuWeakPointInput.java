/*
 * Builds the request map for students' weak points, encoding the suid list as bracketed,
 * comma-separated text.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClassStuWeakPointInput {

    public List<String> suids;

    public Map toMap() {
        Map map = new HashMap();

        map.put("action", "getstudentsweakknowledgepoints");
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for (String suid : suids) {
            sb.append(suid).append(",");
        }
        // Strips the trailing comma only when something was appended; suids 7 and 9 give [7,9],
        // and an empty list gives [].
        if (sb.length() > 1) {
            sb.deleteCharAt(sb.lastIndexOf(","));
        }
        sb.append("]");
        map.put("suids",sb.toString());
        return map;
    }
}
