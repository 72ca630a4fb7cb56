/*
 * Static read and write helpers over one private SharedPreferences file named by prefsName, plus
 * public key names for it. Each put method writes a single value with commit, which blocks until
 * the value is stored and returns whether the write succeeded. Each getter overload ends in
 * getString3, getInt3, getLong3 or getBoolean2 with a default. When no default is given it is null
 * for strings and -1 for int and long.
 */
package edu.evbetra.library.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preference 使用工具
 *
 */
public class PreferenceUtils {

    /**
     * Public and not final, so assigning a new value switches every method here to a different
     * preference file.
     */
    public static String prefsName = "YJYX";

    public static String parentInfoKey = "parent_info";

    public static String teacherInfoKey = "teacher_info";

    public static String studentInfoKey = "student_info";

    public static String questionCollectPrefix = "question_collect_";

    public static String taskCollectPrefix = "task_collect_";

    public static String lessonCollectPrefix = "lesson_collect_";

    public static String noticeReceiveKey = "setting_notice_receive";

    public static String noticeVoiceKey = "setting_notice_voice";

    public static String subjectInfoKey = "subject_info";

    public static String webServerKey = "web_server";
    public static String qiniuServerKey = "qiniu_server";
    public static String currentChildKey = "current_child";
    //--------------------------------------------------------------基础方法------------------------------------------------------------------/

    /**
     * 保存字符串
     */
    public static boolean putString(Context context, String key, String value){
        SharedPreferences sp     = context.getSharedPreferences(prefsName, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread and returns false if the write fails.
        return editor.commit();
    }

    /**
     * 获取字符串 默认值NULL
     */
    public static String getString2(Context context, String key){
        // Behaves the same as get and the two-argument getString3: a missing key yields null.
        return getString3(context, key, null);
    }

    public static String getString2(Context context, String key, String defaultValue){
        return getString3(context, key, defaultValue);
    }

    public static String getString3(Context context, String key){
        return getString3(context, key, null);
    }

    public static String get(Context context, String key){
        return getString3(context, key, null);
    }

    /**
     * 获取字符串
     */
    public static String getString3(Context context, String key, String defaultValue){
        SharedPreferences sp = context.getSharedPreferences(prefsName, context.MODE_PRIVATE);
        // SharedPreferences throws ClassCastException if the key holds a value that is not a
        // string.
        return sp.getString(key, defaultValue);
    }

    /**
     * 保存int
     */
    public static boolean putInt(Context context, String key, int value){
        SharedPreferences sp     = context.getSharedPreferences(prefsName, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    /**
     * 获取int 默认值-1
     */
    public static int getInt2(Context context, String key){
        // A missing key returns -1, so callers can't tell it apart from a stored -1.
        return getInt3(context, key, -1);
    }

    public static int getInt2(Context context, String key, int defaultValue){
        return getInt3(context, key, defaultValue);
    }

    public static int getInt3(Context context, String key){
        return getInt3(context, key, -1);
    }

    /**
     * 获取int
     */
    public static int getInt3(Context context, String key, int defaultValue){
        SharedPreferences sp = context.getSharedPreferences(prefsName, context.MODE_PRIVATE);
        return sp.getInt(key, defaultValue);
    }

    /**
     * 保存long
     */
    public static boolean putLong(Context context, String key, long value){
        SharedPreferences sp     = context.getSharedPreferences(prefsName, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        return editor.commit();
    }

    /**
     * 获取long 默认为-1
     */
    public static long getLong2(Context context, String key){
        // The int -1 widens to the long default, so a missing key yields -1. UpdateHelper relies
        // on this: the current time minus -1 is always more than a day, so the first update check
        // always runs.
        return getLong3(context, key, -1);
    }

    /**
     * Gives the same result as getLong3 with the same arguments.
     */
    public static long getLong(Context context, String key, long defaultValue){
        return getLong3(context, key, defaultValue);
    }

    /**
     * 获取long
     */
    public static long getLong3(Context context, String key, long defaultValue){
        SharedPreferences sp = context.getSharedPreferences(prefsName, context.MODE_PRIVATE);
        return sp.getLong(key, defaultValue);
    }

    /**
     * 保存boolean
     */
    public static boolean putBoolean(Context context, String key, boolean value){
        SharedPreferences sp     = context.getSharedPreferences(prefsName, context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    /**
     * 获取boolean
     */
    public static boolean getBoolean2(Context context, String key, boolean defaultValue){
        // There is no overload without a default for booleans, so callers must pass the value used
        // for a missing key.
        SharedPreferences sp = context.getSharedPreferences(prefsName, context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);
    }

}
