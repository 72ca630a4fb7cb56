/*
 * Builds the trial request map for one product, sending its id as a string.
 */
package edu.evbetra.teacher.model.student;

import java.util.HashMap;
import java.util.Map;

public class StudentFreeUseMemberInput {
    public int productid;

    public Map toMap(){
        Map map = new HashMap();
        map.put("action", "trial");
        map.put("productid", String.valueOf(productid));
        return map;
    }
}
