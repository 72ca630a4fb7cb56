/*
 * Upload request whose action defaults to "add_prepared" but can be reassigned; toMap sends
 * action, url and sgt as given.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class UploadQuestionInput {


    public String action = "add_prepared";
    public String url;
    public String sgt;

    public Map toMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", action);
        map.put("url", url);
        map.put("sgt", sgt);
        return map;
    }
}
