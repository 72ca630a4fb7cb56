/*
 * Builds the parameter map for looking up the groups of one task.
 */
package edu.evbetra.teacher.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PaperGroupSeekInput {
    public String action;
    public String class_ids;
    public long task_id;
    public int task_type;

    public Map toMap(){
        Map map = new HashMap();
        map.put("action", action);
        map.put("task_id", String.valueOf(task_id));
        // A task_type of 0 counts as unset and is left out.
        if(0 != task_type){
            map.put("task_type", String.valueOf(task_type));
        }
        // TextUtils.isEmpty is true for both null and "", so either value leaves class_ids out.
        // Otherwise the string is sent as given, without splitting or checking.
        if(!TextUtils.isEmpty(class_ids)){
            map.put("class_ids", class_ids);
        }
        return map;
    }
}
