/*
 * Builds the request map for a question id and question type.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class CollectPrivateInput {

    public String       action;
    public String       qid;
    public String       question_type;

    /**
     * Defaults the action to add_private; the public field can be changed before toMap is called.
     */
    public CollectPrivateInput() {
        this.action = "add_private";
    }

    public Map toMap() {
        Map map = new HashMap();

        map.put("action",action);
        map.put("qid",qid);
        map.put("question_type",question_type);

        return map;
    }
}
