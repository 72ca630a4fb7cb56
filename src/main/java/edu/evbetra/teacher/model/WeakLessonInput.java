/*
 * Builds the "getkplesson" request map holding only kpid, which goes in as is, even when null.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class WeakLessonInput {
    public String kpid;
    public Map toMap(){
        Map mapInput = new HashMap();
        mapInput.put("action", "getkplesson");
        mapInput.put("kpid", kpid);
        return mapInput;
    }
}
