/*
 * Holds the version check's inputs and turns all of them except role into query parameters, each
 * written as a string.
 */
package edu.evbetra.library.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The version check's parameters; role goes into the path, the rest into the query.
 */
public class UpdateInput {
    public String role;
    public int ostype;
    public String deviceid;
    public int version;

    public UpdateInput(String role, int ostype, String deviceid, int version) {
        this.role = role;
        this.ostype = ostype;
        this.deviceid = deviceid;
        this.version = version;
    }

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("ostype", String.valueOf(ostype));
        // A missing device id is sent as an empty string, so the map never holds a null value.
        map.put("deviceid", deviceid == null ? "" : deviceid);
        map.put("version", String.valueOf(version));
        return map;
    }
}
