/*
 * Request that sets a lesson's shared status; toMap fixes the action and sends id and sharedstatus
 * as decimal strings, so id 12 with sharedstatus 1 becomes "12" and "1".
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class SetLessonShareStatesInput {
    public int id;
    public int sharedstatus;//0/1,0表示分享状态false,1表示分享状态true

    public Map toMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "set_lesson_shared_status");
        map.put("id", String.valueOf(id));
        map.put("sharedstatus", String.valueOf(sharedstatus));
        return map;
    }
}
