/*
 * Builds the request map for an upload token, naming the kind of resource to upload in
 * resource_type.
 */
package edu.evbetra.teacher.model.student;

import java.util.HashMap;
import java.util.Map;

public class StuGetQiniuTokenInput {
    public String resource_type;

    public Map toMap() {
        Map map = new HashMap();
        map.put("action", "getuploadtoken");
        map.put("resource_type", resource_type);
        return map;
    }
}
