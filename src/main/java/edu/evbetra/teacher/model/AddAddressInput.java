/*
 * Builds the parameter map for saving a delivery address. Callers fill the public fields and then
 * call toMap, which always sends every field, turning numeric ids into decimal text.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class AddAddressInput {
    public String action;
    public String address;

    public int cityid;
    public int districtid;

    public String phonenumber;
    public int provinceid;
    public String receiver;

    public String cityname;
    public String provincename;
    public String districtname;

    /**
     * Returns a new HashMap on each call. action goes in as it stands, so a null action stays a
     * null value. Every other field passes through String.valueOf, so an unset String field is
     * sent as the text null and an unset id is sent as 0.
     */
    public Map toMap(){
        Map map = new HashMap();
        map.put("action", action);
        map.put("receiver", String.valueOf(receiver));
        map.put("districtid", String.valueOf(districtid));
        map.put("address", String.valueOf(address));
        map.put("cityid", String.valueOf(cityid));
        map.put("provinceid", String.valueOf(provinceid));
        map.put("phonenumber", String.valueOf(phonenumber));
        map.put("cityname", String.valueOf(cityname));
        map.put("provincename", String.valueOf(provincename));
        map.put("districtname", String.valueOf(districtname));
        return map;
    }

}
