/*
 * Holds app-wide static state: init stores the context, the screen size and a temp directory path,
 * and the other methods read and write named values through PreferenceUtils. Methods that use
 * appContext, such as the login response, the special video and know tokens, the message count and
 * the login flag, need init to have run first. The login response is parsed from stored JSON on
 * first read and then kept in memory.
 */
package edu.evbetra.main;

import android.content.Context;
import android.util.DisplayMetrics;

import com.google.gson.Gson;

import edu.evbetra.library.UiConstants.PrefKeys;
import edu.evbetra.library.util.PreferenceUtils;
import edu.evbetra.main.model.TeacherLoginResponse;
import edu.evbetra.teacher.model.CacheTag;
import edu.evbetra.teacher.util.CommonUtils;

public class AppConfig {

    /**
     * Set by init to the app files directory plus "/temp/"; stays null until init has run.
     */
    public static String tempDirPath;

    private static Context appContext;
    public static int screenWidth;
    public static int screenHeight;
    public static String deviceId;


    public static String loginKey = "is_login";

    public static String agreementUrl="https://static.example/agreement/teacher/agreement.html";

    public static void init(Context context) {
        appContext = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        tempDirPath = context.getFilesDir().getAbsolutePath() + "/temp/";
        // Run after tempDirPath is set, while init is creating the directory.
        CommonUtils.createTempDir(context);

    }


    public static String getDeviceToken(Context context) {
        // When no token is stored, this literal comes back; LoginActivity compares against the
        // same text.
        return PreferenceUtils.getString2(context, PrefKeys.deviceToken, "DEVICE_TOKEN_IS_NULL");
    }

    public static void setDeviceToken(Context context, String s) {
        PreferenceUtils.putString(context, PrefKeys.deviceToken, s);
    }


    private static TeacherLoginResponse cachedLoginResponse = null;

    public static TeacherLoginResponse getLoginResponse() {

        // The first read parses the stored JSON. When nothing parses to an object, the cache stays
        // null, and the next call reads the preferences again.
        if (cachedLoginResponse == null) {
            String json = PreferenceUtils.getString3(appContext, PreferenceUtils.teacherInfoKey);
            cachedLoginResponse = new Gson().fromJson(json, TeacherLoginResponse.class);
        }
        return cachedLoginResponse;
    }

    public static void setLoginResponse(TeacherLoginResponse response) {
        cachedLoginResponse = response;
        // Passing null clears both the cache and the stored value; otherwise the stored JSON and
        // the cache are replaced together.
        if (response == null) {
            PreferenceUtils.putString(appContext, PreferenceUtils.teacherInfoKey, "");
        } else {
            String json = new Gson().toJson(response);
            PreferenceUtils.putString(appContext, PreferenceUtils.teacherInfoKey, json);
        }
    }


    public static void setSpecialVideo(String token) {
        PreferenceUtils.putString(appContext, "special_video", token);
    }

    public static String getSpecialVideo() {
        return PreferenceUtils.getString2(appContext, "special_video", null);
    }

    public static void setSpecialKnow(String token) {
        PreferenceUtils.putString(appContext, "special_know", token);
    }

    public static String getSpecialKnow() {
        return PreferenceUtils.getString2(appContext, "special_know", null);
    }

    public static void setMessageCount(int count) {
        PreferenceUtils.putInt(appContext, "message_count", count);
    }

    public static int getMessageCount() {
        return PreferenceUtils.getInt2(appContext, "message_count", 0);
    }

    public static void setLoggedIn(boolean loggedIn) {
        PreferenceUtils.putBoolean(appContext, loginKey, loggedIn);
    }

    public static boolean isLoggedIn() {
        return PreferenceUtils.getBoolean2(appContext, loginKey, false);
    }


    /**
     * Index n gives the first n capital letters joined by spaces; for example, index 3 is "A B C".
     * The array covers 0 to 11 letters, ending at K.
     */
    public static String[] letterLabels = {"", "A", "A B", "A B C", "A B C D", "A B C D E", "A B C D E F", "A B C D E F G",
            "A B C D E F G H", "A B C D E F G H I", "A B C D E F G H I J", "A B C D E F G H I J K"};


    public static int roleTeacher = 1;
    public static int roleStudent = 2;


    /**
     * Stays -1 until setCachedRole is called; MainActivityV2 passes its role flag here.
     */
    private static int cachedRole = -1;
    public static void setCachedRole(int roleFlag) {
        cachedRole = roleFlag;
    }
    public static CacheTag taskDetailCache = new CacheTag("task_detail", 576460752303423487L);

}
