/*
 * Builds the parameter map for a student's subject rank, in which each id filter is optional.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class FetchStudentSubjectRankInput {
    public String action;
    /**
     * A value of -1 marks an id as unset, and toMap leaves unset ids out of the map.
     */
    public long student_uid = -1L;
    public long gradeid = -1L;
    public long classid = -1L;

    public Map toMap() {
        Map map = new HashMap();
        // action goes through String.valueOf, so a null action is sent as the text null.
        map.put("action", String.valueOf(action));

        // For example, with only classid set to 42, the map holds action and classid=42 and
        // nothing else.
        if(student_uid != -1){
            map.put("student_uid", String.valueOf(student_uid));
        }
        if(gradeid != -1){
            map.put("gradeid", String.valueOf(gradeid));
        }
        if(classid != -1){
            map.put("classid", String.valueOf(classid));
        }
        return map;
    }
}
