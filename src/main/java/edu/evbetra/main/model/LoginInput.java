/*
 * Holds the login values and turns them into a map of string form fields. Null strings are written
 * as empty, and ostype is written as decimal text.
 */
package edu.evbetra.main.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录的输入参数实体类
 */
public class LoginInput {
    public String username;
    public String password;
    public int ostype;
    public String devicetoken;

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("username", username == null ? "" : username);
        map.put("password", password == null ? "" : password);
        map.put("ostype", String.valueOf(ostype));
        map.put("devicetoken", devicetoken == null ? "" : devicetoken);
        return map;
    }
}
