/*
 * Builds a request for one question within a task, sending the IDs as decimal text.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class QueryOneQuestionInput {
    public String action;
    public long taskid;
    public String qtype;
    public long qid;
    public boolean is_topic;

    public Map toMap() {
        Map p = new HashMap();
        p.put("action", action);
        p.put("taskid", String.valueOf(taskid));
        p.put("qtype", qtype);
        p.put("qid", String.valueOf(qid));
        // is_topic is added only when true, and then as the text "true"; false leaves the key out
        // instead of sending "false".
        if (is_topic){
            p.put("is_topic", String.valueOf(is_topic));
        }
        return p;
    }
}
