/*
 * Paper-list request carrying paging ids, a direction, time bounds, a keyword and tag filters;
 * toMap turns the fields that are set into string pairs.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class TestPaperInput {

    public String direction;
    public String createtimeafter;
    public String createtimebefore;
    public String action;
    public String searchkeyword;
    public int firstid;
    public int lastid;
    public int exam_type;//（0：全部；1：知识竞赛；2：练习测试）
    public int subjectid;
    public String sgttags;
    public String tags;

    /**
     * action, direction, subjectid, firstid and lastid are always sent, with the ints as "0" when
     * unset. exam_type 0 is left out, and each optional string is left out only when null, so an
     * empty string is still sent.
     */
    public Map toMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", action);
        map.put("direction", direction);
        map.put("subjectid", String.valueOf(subjectid));
        map.put("firstid", String.valueOf(firstid));
        map.put("lastid", String.valueOf(lastid));
        if (exam_type != 0) {
            map.put("exam_type", String.valueOf(exam_type));
        }

        if (createtimebefore != null) {
            map.put("createtimebefore", createtimebefore);
        }

        if (createtimeafter != null) {
            map.put("createtimeafter", createtimeafter);
        }
        if (searchkeyword != null) {
            map.put("searchkeyword", searchkeyword);
        }
        if (sgttags != null) {
            map.put("sgttags", sgttags);
        }
        if (tags != null) {
            map.put("tags", tags);
        }
        return map;
    }
}
