/*
 * Request for a topic's questions; toMap always sends topic_id, question_type and action, and adds
 * level, teachervisible and offset_num only when they are set.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class SpecialSubjectInput {
    public long topic_id;
    public String question_type;
    public String action;
    public String level=null;
    public int teachervisible;
    public int offset_num = -1;

    /**
     * Unset markers are level null, teachervisible 0 and offset_num -1; for example offset_num 20
     * with the others unset adds only "offset_num" = "20".
     */
    public Map toMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("topic_id", String.valueOf(topic_id));
        map.put("question_type", question_type);
        map.put("action", action);
        if (level != null) {
            map.put("level", String.valueOf(level));
        }
        if (teachervisible!=0) {
            map.put("teachervisible", String.valueOf(teachervisible));
        }
        if (-1 != offset_num) {
            map.put("offset_num", String.valueOf(offset_num));
        }
        return map;
    }
}
