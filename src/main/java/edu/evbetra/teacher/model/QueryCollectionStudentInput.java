/*
 * Builds a request for one student's task-question ratio, with the action name fixed.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class QueryCollectionStudentInput {
    /**
     * action:m_get_student_task_question_ratio
     * suid:表示学生ID
     */
    public long suid;
    public String action;


    public Map toMap() {
        Map p = new HashMap();
        p.put("action", "m_get_student_task_question_ratio");
        // suid goes as decimal text, so a default of 0 is sent as "0".
        p.put("suid", String.valueOf(suid));
        return p;
    }

}
