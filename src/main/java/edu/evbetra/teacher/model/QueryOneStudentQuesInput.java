/*
 * Builds the getonequestiondetailforonestudent request for one question of one student in one
 * task. All five keys are always put: the three IDs as decimal text and qtype as given, even when
 * null.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class QueryOneStudentQuesInput {
    /**
     * action:getonequestiondetailforonestudent
     * taskid:表示task的ID
     * qtype:表示题目的类型
     * qid:表示题目ID
     * suid:表示学生ID
     */
    public String qtype;
    public long taskid;
    public long qid;
    public long suid;

    public Map toMap() {
        Map p = new HashMap();
        p.put("action", "getonequestiondetailforonestudent");
        p.put("taskid", String.valueOf(taskid));
        p.put("qtype", qtype);
        p.put("qid", String.valueOf(qid));
        p.put("suid", String.valueOf(suid));
        return p;
    }

}
