/*
 * Builds the notify_setting request. The four settings are strings chosen by the caller, and all
 * of them are put even when null, so the map always has five keys.
 */
package edu.evbetra.teacher.model;

import java.util.HashMap;
import java.util.Map;

public class ReportSettingInput {
    /**
     * 回执设置
     * action:notify_setting
     * receive_notify：是否接收消息
     * with_sound：接收消息是否有声音
     * vibrate：接收消息是否震动
     * sound：自定义声音
     */
    public String receive_notify;
    public String with_sound;
    public String vibrate;
    public String sound;

    public Map toMap() {
        Map p = new HashMap();
        p.put("action", "notify_setting");
        p.put("receive_notify", receive_notify);
        p.put("with_sound", with_sound);
        p.put("vibrate", vibrate);
        p.put("sound", sound);
        return p;
    }
}
