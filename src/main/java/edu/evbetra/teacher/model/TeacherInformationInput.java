/*
 * Builds the parameter map for updating a teacher's profile, sending only the fields that hold a
 * value. action is always sent as it stands, so a null action stays a null value.
 */
package edu.evbetra.teacher.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class TeacherInformationInput {
    public String action;
    public String realname;
    /**
     * age is an int, so 0 also means unset, and an age of 0 cannot be sent.
     */
    public int age;


    public String birth;

    public String email;
    public String address;
    public String desc;
    public String avatar_url;

    public String  qq_number;
    public String  wechat_number;
    public String  teacher_phone;
    public String  home_phone;
    public String  gender;

    public Map toMap() {
        Map map = new HashMap();
        map.put("action", action);

        // Every String field below follows this rule. TextUtils.isEmpty is true for null and for
        // "", so an empty field is left out of the map. For example, with only email set, the map
        // holds action and email.
        if (!TextUtils.isEmpty(realname)) {
            map.put("realname", realname);
        }

        if (age != 0) {
            map.put("age", String.valueOf(age));
        }

        if (!TextUtils.isEmpty(birth)) {
            map.put("birth", birth);
        }

        if (!TextUtils.isEmpty(email)) {
            map.put("email", email);
        }


        if (!TextUtils.isEmpty(address)) {
            map.put("address", address);
        }

        if (!TextUtils.isEmpty(desc)) {
            map.put("desc", desc);
        }


        if (!TextUtils.isEmpty(avatar_url)) {
            map.put("avatar_url", avatar_url);
        }


        if (!TextUtils.isEmpty(qq_number)) {
            map.put("qq_number", qq_number);
        }

        if (!TextUtils.isEmpty(wechat_number)) {
            map.put("wechat_number", wechat_number);
        }

        if (!TextUtils.isEmpty(teacher_phone)) {
            map.put("teacher_phone", teacher_phone);
        }

        if (!TextUtils.isEmpty(home_phone)) {
            map.put("home_phone", home_phone);
        }

        if (!TextUtils.isEmpty(gender)) {
            map.put("gender", gender);
        }
        return map;
    }
}
