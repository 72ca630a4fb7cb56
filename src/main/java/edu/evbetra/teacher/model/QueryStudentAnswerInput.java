/*
 * Builds the gettaskonestudentdetail request for one student's result in a task, sending both IDs
 * as decimal text every time.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class QueryStudentAnswerInput {

    public long taskid;
    public long suid;



    public Map toMap() {
        Map p = new HashMap();
        p.put("action", "gettaskonestudentdetail");					 // 接口类型，固定 gettaskonestudentdetail
        p.put("taskid", String.valueOf(taskid));
        p.put("suid", String.valueOf(suid));
        return p;
    }
}
