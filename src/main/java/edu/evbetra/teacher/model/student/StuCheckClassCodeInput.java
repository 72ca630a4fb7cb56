/*
 * Wraps the class code to be checked into a checkcode request map, passing the code as given.
 */
package edu.evbetra.teacher.model.student;

import java.util.HashMap;
import java.util.Map;

/**
 * 学生点击激活检测班级码是否正确
 */
public class StuCheckClassCodeInput {
    public String code;
    public Map toMap(){
        Map map = new HashMap();
        map.put("action","checkcode");
        map.put("code", code );
        return map;
    }

}
