/*
 * Builds the request map for one notice's detail, identified by its creation time string, under a
 * fixed action.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class ClassNoticeContentInput {

    public String createtime;

    public Map toMap() {
        Map map = new HashMap();
        map.put("action","getonenoticedetail");
        map.put("createtime",createtime);
        return map;
    }

}
