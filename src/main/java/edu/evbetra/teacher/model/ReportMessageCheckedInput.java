/*
 * Builds the setonenoticenotified request for one notice, sending its int ID as decimal text every
 * time.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class ReportMessageCheckedInput {
    /**
     * 回执消息已读
     * action:setonenoticenotified
     * id：消息的ID
     */
    public int id;

    public Map toMap() {
        Map p = new HashMap();
        p.put("action", "setonenoticenotified");
        p.put("id", String.valueOf(id));
        return p;
    }
}
