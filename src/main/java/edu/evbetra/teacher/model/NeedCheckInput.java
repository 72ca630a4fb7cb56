/*
 * Builds the parameter map for the results of one task that are waiting to be checked.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class NeedCheckInput {
    public String action;
    public long taskid;
    /**
     * suid and classid use different unset markers: -1 for suid and 0 for classid.
     */
    public long suid = -1L;
    public long classid = 0L;

    public Map toMap() {
        Map map = new HashMap();
        map.put("action", action);
        map.put("taskid", String.valueOf(taskid));

        if (suid != -1) {
            map.put("suid", String.valueOf(suid));
        }

        // With taskid 9, suid -1 and classid 0, the map holds only action and taskid=9.
        if (classid != 0L) {
            map.put("classid", String.valueOf(classid));
        }
        return map;
    }
}
