/*
 * Collects registration details and flattens them into a request map with no action key; the
 * numeric cid and ostype become strings.
 */
package edu.evbetra.teacher.model.parents;

import java.util.HashMap;
import java.util.Map;

/**
 * 家长注册的输入参数实体类
 */
public class RegisterInput {
    public String name;
    public String relation;
    public String phone;
    public int cid;
    public String password;
    public String code;
    public int ostype;
    public String devicetoken;


    /**
     * Every field is put in without a check, so null strings become null values and ints that were
     * never set become "0".
     */
    public Map toMap() {
        HashMap map = new HashMap();
        map.put("name",name);
        map.put("relation",relation);
        map.put("phone",phone);
        map.put("cid",String.valueOf(cid));
        map.put("password",password);
        map.put("code", code);
        map.put("ostype",String.valueOf(ostype));
        map.put("devicetoken",devicetoken);
        return map;
    }
}
