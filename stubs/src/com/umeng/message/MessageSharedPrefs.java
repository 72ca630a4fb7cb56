// Stand-in for the Umeng push, share and analytics services, which no registry serves: written from the app's callers.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps whether push is enabled; enabled until set otherwise. */
public class MessageSharedPrefs {

    private static MessageSharedPrefs instance;
    private final SharedPreferences preferences;

    private MessageSharedPrefs(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("umeng_message_state", Context.MODE_PRIVATE);
    }

    public static synchronized MessageSharedPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new MessageSharedPrefs(context);
        }
        return instance;
    }

    public void setIsEnabled(boolean enabled) {
        preferences.edit().putBoolean("enabled", enabled).apply();
    }

    public boolean isEnabled() {
        return preferences.getBoolean("enabled", true);
    }
}
