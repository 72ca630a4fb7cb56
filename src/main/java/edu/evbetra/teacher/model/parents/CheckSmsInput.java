/*
 * Builds the request map of target, code and stype used to check an SMS code; null fields are
 * stored as null values.
 */
package edu.evbetra.teacher.model.parents;

import java.util.HashMap;
import java.util.Map;

public class CheckSmsInput {
    public String target;
    public String code;
    public String stype;

    public Map toMap() {
        Map mapInput = new HashMap();
        mapInput.put("target", target);
        mapInput.put("code", code);
        mapInput.put("stype", stype);
        return mapInput;
    }
}
