/*
 * Builds the request map that fetches textbook units for a grade, subject, version and volume.
 * Each id is already a string and is stored as given, even when null.
 */
package edu.evbetra.teacher.model.student;

import java.util.HashMap;
import java.util.Map;

/**
 * 查询课本章节
 */
public class QueryBookChapterInput {
    public String verid;
    public String volid;	/*<!-- 册数 -->*/
    public String gradeid;/*<!-- 年级 -->*/
    public String subjectid;	/*<!-- 科目 -->*/

    public Map toMap(){
        Map map = new HashMap();
        map.put("action","getbookunit");
        map.put("gradeid", gradeid);
        map.put("verid",verid);
        map.put("volid",volid);
        map.put("subjectid", subjectid);
        return map;
    }
}
