/*
 * Feedback request; toMap always uses the action "add_feedback" and sends description and images
 * as given, with images being one string rather than a list.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class UpLoadFeedBackImgInput {


    /**
     * action : add_feedback
     * description : dddd
     * images : 1212
     */


    public String description;
    public String images;

    public Map toMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "add_feedback");
        map.put("description", description);
        map.put("images", images);
        return map;
    }

}
