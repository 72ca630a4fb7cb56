/*
 * Builds the request map that asks for the membership product details of one subject, sending the
 * id as a string.
 */
package edu.evbetra.teacher.model.student;

import java.util.HashMap;
import java.util.Map;

/**
 *获取某一科目产品信息
 */
public class QueryStuOneSubMemberInput {
    public int subjectid;

    public Map toMap(){
        Map map = new HashMap();
        map.put("action", "getonememproductinfo");
        map.put("subjectid", String.valueOf(subjectid));
        return map;
    }

}
