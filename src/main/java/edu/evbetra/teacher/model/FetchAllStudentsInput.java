/*
 * Builds the request parameters for fetching all students: each call returns a new map that holds
 * only the action.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class FetchAllStudentsInput {
    public Map toMap() {
        final Map<String, String> params = new HashMap<>();
        params.put("action", "getstudents");
        return params;
    }

}
