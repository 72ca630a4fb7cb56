/*
 * Holds an action, a page number and a page size, and turns them into a parameter map with the
 * numbers written as decimal strings.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class QueryBalanceRecordsInput {

    public String action;
    public int pagenum;
    public int pagesize;

    public Map toMap() {
        Map p = new HashMap();
        p.put("action", action);
        p.put("pagenum", String.valueOf(pagenum));
        p.put("pagesize", String.valueOf(pagesize));
        return p;
    }
}
