/*
 * Builds the parameter map for searching tasks by a text fragment, one page at a time.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class SearchHomeworkInput {
    public String q;//试题名称片段
    public String action;
    public int page;
    public Map toMap(){
        Map map = new HashMap();
        map.put("action", action);
        // q is put in as it stands, so a null q stays a null value; page is always sent, 0
        // included.
        map.put("q", q);
        map.put("page", String.valueOf(page));
        return map;
    }
}
