/*
 * Builds the m_getone request for one question, identified by its type and ID.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class QueryQuestionDetailInput {
    public boolean is_topic=false;
    public String qtype;
    public long qid;


    public Map toMap() {
        Map p = new HashMap();
        p.put("action", "m_getone");					 // 接口类型，固定 m_getone
        p.put("qtype", qtype);		 // 可选值为 single choice multiple choice judgement fill blank
        p.put("qid", String.valueOf(qid));
        // Matching the false default on the field, the flag is sent only when set, and then as the
        // text "true".
        if (is_topic){
            p.put("is_topic", String.valueOf(is_topic));
        }
        return p;
    }
}
