/*
 * Builds the request map for one comment's detail. comment_id is always included, and goes as "0"
 * when unset.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class FetchOneCommentInput {
    public int comment_id;

    public Map toMap() {
        final Map<String, String> params = new HashMap<>();
        params.put("action", "get_comment_detail");
        params.put("comment_id", String.valueOf(comment_id));
        return params;
    }
}
