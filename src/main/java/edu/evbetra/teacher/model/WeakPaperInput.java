/*
 * Builds the parameter map for a paged list of weekly entries.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class WeakPaperInput {
    public String action;

    public long class_id;
    public long subject_id;
    public int page;
    public int count;

    public Map toMap() {
        Map map = new HashMap();
        map.put("action", action);

        // Each numeric field is left out when it is 0, so 0 means unset for all four. For example,
        // with class_id 12 and page 1, the map holds action, class_id=12 and page=1.
        if (class_id != 0L) {
            map.put("class_id", String.valueOf(class_id));
        }

        if (subject_id != 0L) {
            map.put("subject_id", String.valueOf(subject_id));
        }

        if (page != 0) {
            map.put("page", String.valueOf(page));
        }

        if (count != 0) {
            map.put("count", String.valueOf(count));
        }
        return map;
    }
}
