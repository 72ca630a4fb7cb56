/*
 * Holds a push device token and its description. toMap converts them to a string map, writing null
 * fields as empty strings.
 */
package edu.evbetra.main.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 上传设备推送 token 的输入参数实体类
 */
public class UpdateDeviceTokenInput {
    public String devicetoken;
    public String description;

    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("devicetoken", devicetoken == null ? "" : devicetoken);
        map.put("description", description == null ? "" : description);
        return map;
    }
}
