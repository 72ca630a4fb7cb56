/*
 * Builds the request map for the list of published notice times.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class ClassNoticeInput {

    public String lastcreatetime;

    public Map toMap() {
        Map map = new HashMap();
        map.put("action","getmypublishedtptimelist");
        // String.valueOf turns a null lastcreatetime into the text "null" rather than omitting the
        // value.
        map.put("lastcreatetime", String.valueOf(lastcreatetime));
        return map;
    }

}
