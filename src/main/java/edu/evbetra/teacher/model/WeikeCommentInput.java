/*
 * Builds the string-valued request map from the action, resource id and page number.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 老师微课评论接口的输入参数实体
 */
public class WeikeCommentInput {
    public String action;
    public int resource_id;
    public int page;

    public  Map toMap(){
        Map mapInput = new HashMap();
        mapInput.put("action", action);
        // resource_id and page are ints, so values that were never set are sent as "0".
        mapInput.put("resource_id", String.valueOf(resource_id));
        mapInput.put("page", String.valueOf(page));
        return mapInput;
    }
}
