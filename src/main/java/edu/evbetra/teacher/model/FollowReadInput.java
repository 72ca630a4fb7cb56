/*
 * Builds a list query request map. action, offset_num, direction and subject_id always go in.
 * keywords and sgttags go in only when non-null, so an empty string is still sent.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class FollowReadInput {
    public String action;
    public String direction;
    public int subject_id;
    public int offset_num;
    public String keywords;
    public String sgttags;
    /**
     * The default -1 means no limit is sent; any other value, 0 included, goes as limit_num.
     */
    public int limit_num = -1;

    public Map toMap() {
        final Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("offset_num", String.valueOf(offset_num));
        params.put("direction", direction);
        params.put("subject_id", String.valueOf(subject_id));
        if (keywords != null) {
            params.put("keywords", keywords);
        }
        if (sgttags != null) {
            params.put("sgttags", sgttags);
        }
        if (-1 != limit_num) {
            params.put("limit_num", String.valueOf(limit_num));
        }
        return params;
    }
}
