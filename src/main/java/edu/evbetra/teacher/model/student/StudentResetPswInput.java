/*
 * Builds the password change request map from the old and new passwords, passing both through as
 * given.
 */
package edu.evbetra.teacher.model.student;

import java.util.HashMap;
import java.util.Map;

public class StudentResetPswInput {
    public String oldpassword;
    public String newpassword;

    public Map toMap(){
        Map map = new HashMap();
        map.put("action", "changeuserpassword");
        map.put("oldpassword", oldpassword);
        map.put("newpassword", newpassword);
        return map;
    }
}
