/*
 * Builds a textbook-detail request from an action and four numeric IDs for grade, subject, version
 * and volume. Each ID is always sent as decimal text, so an unset one goes as "0".
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class QueryVersionTextBookDetailinput {
    /**
     * gradeid:年级id
     * subjectid:科目id
     * verid:课本版本id
     * volid:是课本的学期
     */
    public String action;
    public int gradeid;
    public int subjectid;
    public int verid;
    public int volid;


    public Map toMap() {
        Map p = new HashMap();
        p.put("action", action);
        p.put("gradeid", String.valueOf(gradeid));
        p.put("subjectid", String.valueOf(subjectid));
        p.put("verid", String.valueOf(verid));
        p.put("volid", String.valueOf(volid));
        return p;
    }
}
