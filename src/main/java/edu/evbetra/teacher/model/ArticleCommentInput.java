/*
 * Builds the parameter map for a paged comment request keyed by a resource id.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class ArticleCommentInput {
    public String action;
    public int resource_id;
    public int page;


    public Map toMap() {
        Map map = new HashMap();
        map.put("action", action);
        map.put("resource_id", String.valueOf(resource_id));
        // The page is always sent, including 0, unlike AritcleReplyInput, which drops a zero page.
        map.put("page", String.valueOf(page));

        return map;
    }


}
