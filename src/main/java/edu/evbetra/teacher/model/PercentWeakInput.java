/*
 * Builds request parameters that carry the student IDs as one bracketed, comma-separated text.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PercentWeakInput {
    /**
     * suids:是一个long型的List，表示多个学生的ID，以"[1,2,3]"的形式传递
     */
    public List<Long> suids;
    public String action;

    public Map toMap() {
        Map p = new HashMap();
        p.put("action", action);
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        // suids must not be null, because the loop iterates it directly.
        for (long l :suids){
            sb.append(l).append(",");
        }
        // A length above 1 means at least one ID was appended, so the trailing comma is dropped.
        // For IDs 1, 2, 3 the text goes from "[1,2,3," to "[1,2,3]", and an empty list yields
        // "[]".
        if (sb.length()>1){
            int index=sb.lastIndexOf(",");
            sb.deleteCharAt(index);
        }
        sb.append("]");
        p.put("suids", sb.toString());
        return p;
    }
}
