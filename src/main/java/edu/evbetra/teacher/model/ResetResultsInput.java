/*
 * Builds the parameter map for resetting a student's results on a task, optionally narrowed to one
 * question.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class ResetResultsInput {
    public String action;
    public long task_id;
    public long user_id;
    public String q_type;
    public long q_id;
    public int index;
    public String results;
    public String wkps;

    public Map toMap(){
        Map map = new HashMap();
        map.put("action", action);
        map.put("task_id", String.valueOf(task_id));
        map.put("user_id", String.valueOf(user_id));

        // Optional fields are left out when null or 0, so an index of 0 or a q_id of 0 is never
        // sent.
        if(null != q_type){
            map.put("q_type", String.valueOf(q_type));
        }
        if(0 != q_id){
            map.put("q_id", String.valueOf(q_id));
        }
        if(0 != index){
            map.put("index", String.valueOf(index));
        }
        // results and wkps are sent exactly as the caller set them, with no conversion here.
        if(null != results){
            map.put("results", results);
        }
        if(null != wkps){
            map.put("wkps", wkps);
        }
        return map;
    }
}
