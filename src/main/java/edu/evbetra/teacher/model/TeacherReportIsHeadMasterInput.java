/*
 * Profile update request; toMap sends the fixed action "setisheadteacher" and the int flag as
 * text, so 1 becomes "1".
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class TeacherReportIsHeadMasterInput {
    public int isheadteacher;

    public Map toMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "setisheadteacher");
        map.put("isheadteacher", String.valueOf(isheadteacher));
        return map;
    }
}
