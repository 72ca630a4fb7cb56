/*
 * Gathers sign-up form values and converts them into the submit request map. ostype is sent as a
 * string, and every other field except description goes in as given.
 */
package edu.evbetra.teacher.model.student;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class StudentRegisterInput {
    public String code;
    public int ostype;
    public String username;
    public String description;
    public String realname;
    public String phonenumber;
    public String password;
    public String passwordConfirm;
    public String smscode;
    public String devicetoken;

    public Map toMap() {
        Map map = new HashMap();
        map.put("action", "submit");
        map.put("code", code);
        map.put("username", username);
        map.put("realname", realname);
        map.put("phonenumber", phonenumber);
        map.put("password", password);
        map.put("passwordConfirm", passwordConfirm);
        map.put("smscode", smscode);
        map.put("ostype", String.valueOf(ostype));
        map.put("devicetoken", devicetoken);
        // description is optional, so null or empty text leaves the key out, while the other
        // strings are stored even when null.
        if (!TextUtils.isEmpty(description)) {
            map.put("description", description);
        }
        return map;
    }
}
