/*
 * Builds the request map for one subject's failed questions; subjectid is sent as text and
 * targetlist is passed through unchanged.
 */
package edu.evbetra.teacher.model.student;

import java.util.HashMap;
import java.util.Map;

public class OneSubErrorQuestionInput {
    public int subjectid;
    public String targetlist;

    public Map toMap() {
        Map map = new HashMap();
        map.put("action", "getonesubjectfailedquestion");
        map.put("subjectid", String.valueOf(subjectid));
        map.put("targetlist", targetlist);
        return map;
    }
}
