/*
 * Builds the request map that publishes a notice's content to the students listed in suids.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class ClassPublishNoticeInput {

    public StringBuilder  suids;//所要添加的学生id集合
    public String content;

    public Map toMap() {
        Map map = new HashMap();
        map.put("action","publishnotice");
        // suids must be non-null; its current text is sent as is, with no reformatting.
        map.put("suids", suids.toString());
        map.put("content",content);
        return map;
    }
}
