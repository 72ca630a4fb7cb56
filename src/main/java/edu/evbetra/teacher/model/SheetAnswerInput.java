/*
 * Builds the parameter map for a task's answer sheet.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class SheetAnswerInput {
    public long taskid;
    public String action;
    /**
     * A value of -1 means no class. toMap then sends only action and taskid, for example action
     * and taskid=5.
     */
    public long classid = -1;

    public Map toMap() {
        Map map = new HashMap();
        map.put("action", action);
        map.put("taskid", String.valueOf(taskid));

        if (classid != -1) {
            map.put("classid", String.valueOf(classid));
        }

        return map;
    }
}
