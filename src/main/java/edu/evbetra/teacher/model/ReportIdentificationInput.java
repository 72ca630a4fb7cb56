/*
 * Builds the set_my_identity_authentication request from a name, an ID number and two picture
 * URLs. All five keys are always put, and null values pass through as given.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class ReportIdentificationInput {
    /**
     * 修改老师身份信息
     * action:set_my_identity_authentication
     * name：姓名
     * id_number：身份证ID
     * id_pic_positive：身份证正面url
     * id_pic_back：身份证背面url
     */
    public String name;
    public String id_number;
    public String id_pic_positive;
    public String id_pic_back;

    public Map toMap() {
        Map p = new HashMap();
        p.put("action", "set_my_identity_authentication");
        p.put("name", name);
        p.put("id_number", id_number);
        p.put("id_pic_positive", id_pic_positive);
        p.put("id_pic_back", id_pic_back);
        return p;
    }
}
