/*
 * Password change request; toMap sends the fixed action "changeuserpassword" with the old and new
 * passwords as plain map values, unchecked and unaltered.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class TeacherResetPswInput {


    public String oldpassword;
    public String newpassword;

    public Map toMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("action", "changeuserpassword");
        map.put("oldpassword", oldpassword);
        map.put("newpassword", newpassword);
        return map;
    }

}
