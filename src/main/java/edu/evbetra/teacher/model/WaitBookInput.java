/*
 * Builds the string-valued request map from the action, page number and progress value.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 待优加接口请求的参数
 */
public class WaitBookInput {
    public String action;
    public int page;
    public int progress;

    public Map toMap() {
        Map mapInput = new HashMap();
        mapInput.put("action",action);
        // The ints are always converted to strings, so an unset value of 0 is sent as "0" and not
        // left out.
        mapInput.put("page", String.valueOf(page));
        mapInput.put("progress", String.valueOf(progress));
        return mapInput;
    }
}
