/*
 * Builds the request map that fetches several questions at once, passing the question id list
 * string and the subject id unchanged.
 */
package edu.evbetra.teacher.model.student;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询习题
 */
public class QueryStuLessonQuestionInput {
    public String qidlist;
    public String subjectid;

    public Map toMap() {
        Map map = new HashMap();
        map.put("action", "m_getmany");
        map.put("subjectid", subjectid);
        map.put("qidlist", qidlist);
        return map;
    }
}
