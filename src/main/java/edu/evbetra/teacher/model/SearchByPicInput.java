/*
 * Builds an image-search request from a picture URL. action has a preset default that callers can
 * change, and both keys are always put.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class SearchByPicInput {

    /**
     * 以图搜题
     * action:默认为m_elasticsearch
     * url：图片的地址
     */
    public String action = "m_elasticsearch";
    public String url;

    public Map toMap() {
        Map p = new HashMap();
        p.put("action", action);
        p.put("url", url);
        return p;
    }

}
