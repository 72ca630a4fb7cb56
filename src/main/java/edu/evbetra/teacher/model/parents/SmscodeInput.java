/*
 * Builds the SMS request map from target, sign and stype, passing each string through unchanged,
 * including nulls.
 */
package edu.evbetra.teacher.model.parents;

import java.util.HashMap;
import java.util.Map;

public class SmscodeInput {
    public String target;//手机号
    public String sign;//随机字符
    public String stype;//手机验证短信类型

    public Map toMap() {
        HashMap map = new HashMap();
        map.put("target", target);
        map.put("sign", sign);
        map.put("stype", stype);
        return map;
    }
}
