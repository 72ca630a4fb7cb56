/*
 * Builds the list request map: action and page always go in, category only when it is non-zero.
 * With category 0 the map holds just action and page.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class MessageListInput {

    /**
     * action : List
     * page : Interger
     * category : Interger
     */
    public int page;
    public int category;

    public Map toMap() {
        final Map<String, String> params = new HashMap<>();
        params.put("action", "list");
        params.put("page", String.valueOf(page));
        if (category != 0) {
            params.put("category", String.valueOf(category));
        }
        return params;
    }
}
