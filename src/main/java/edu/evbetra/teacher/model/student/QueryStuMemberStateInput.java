/*
 * Builds the request map for a subject's membership status; the action defaults to subjectstatus
 * but is a public field a caller can replace.
 */
package edu.evbetra.teacher.model.student;

import java.util.HashMap;
import java.util.Map;

/**
 * 学生获取会员状态
 */
public class QueryStuMemberStateInput {
    public String action = "subjectstatus";
    public long subjectid;

    public Map toMap() {
        Map map = new HashMap();
        map.put("action", action);
        map.put("subjectid", String.valueOf(subjectid));
        return map;
    }
}
