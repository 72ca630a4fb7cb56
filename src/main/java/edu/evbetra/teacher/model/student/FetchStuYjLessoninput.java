/*
 * Collects the grade, subject and textbook version, volume and unit ids, and turns them into the
 * parameter map for the lesson lookup action.
 */
package edu.evbetra.teacher.model.student;

import java.util.HashMap;
import java.util.Map;

/**
 *学生章节一起学
 */
public class FetchStuYjLessoninput {
    public String  gradeid ;
    public String  subjectid ;
    public String textbookverid ; //教材版本id
    public String textbookvolid; //教材册数id
    public String textbookunitid ; //章id

    /**
     * All five ids go in as given, so a null field is stored as a null value and is not left out.
     */
    public Map toMap() {
        Map map = new HashMap();
        map.put("action", "m_getbootunit_lesson");
        map.put("subjectid", subjectid);
        map.put("gradeid", gradeid );
        map.put("textbookverid", textbookverid);
        map.put("textbookvolid", textbookvolid);
        map.put("textbookunitid", textbookunitid);
        return map;
    }
}
