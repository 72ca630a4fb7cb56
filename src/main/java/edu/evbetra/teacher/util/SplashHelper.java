/*
 * Drives the splash screen's start-up through static methods and shared static state. autoLogin
 * records the start time, then either sends a login request, whose result LoginSubscriber handles,
 * or goes straight to the login screen. gotoLogin and gotoMain make sure the splash has shown for
 * at least 2000 ms since that time, posting a delayed runnable when it has not. Network calls run
 * on the io scheduler and deliver on the main thread. autoLogin should run before either goto
 * method, since an unset startTime of 0 makes navigation immediate.
 */
package edu.evbetra.teacher.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.umeng.message.MessageSharedPrefs;
import com.umeng.message.PushAgent;

import edu.evbetra.library.UiConstants;
import edu.evbetra.library.util.PasswordHelper;
import edu.evbetra.library.util.PreferenceUtils;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.activity.LoginActivity;
import edu.evbetra.main.activity.MainActivityV2;
import edu.evbetra.main.model.LoginInput;
import edu.evbetra.main.model.UpdateDeviceTokenInput;
import edu.evbetra.teacher.YjyxApplication;
import edu.evbetra.teacher.model.ArticleClassifyInput;
import edu.evbetra.teacher.model.FetchAllStudentsInput;
import edu.evbetra.teacher.model.FetchKnowledgeChapterInput;
import edu.evbetra.teacher.model.QuestionTypeInput;
import edu.evbetra.teacher.network.ApiClient;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Control splash screen activity's logic,
 * including autoLogin, gotoLogin, gotoMain.
 */
public class SplashHelper {

    /** static information, shared by multiple methods in this class */
    private static long startTime;
    /**
     * Time the navigation check ran; compared with startTime to size the remaining delay.
     */
    private static long checkTime;
    /**
     * Set by login and forwarded to MainActivityV2 as the "notification" extra; the no-credentials
     * path of autoLogin leaves the previous value.
     */
    static Bundle notificationExtras;
    /**
     * Starts at 1. -1 sends autoLogin to the login screen, and any value other than 1 lets login
     * disable push. Forwarded as "role_flag".
     */
    static int roleFlag = 1;

    /** Encapsulates a teacher login request and its callback.
     * @param notificationExtras extras of the push notification, passed on to the next activity.
     */
    public static void login(final Activity activity, Bundle notificationExtras, final LoginInput loginInput) {
        SplashHelper.notificationExtras = notificationExtras;
        // Push is disabled only for a role other than 1, when the device token is the null marker
        // or push is not enabled in the push prefs.
        if(roleFlag != 1
                && ( "DEVICE_TOKEN_IS_NULL".equals(loginInput.devicetoken) ||
                !MessageSharedPrefs.getInstance(activity).isEnabled() )  ){
            disablePush(activity);
        }

        ApiClient.getService()
                .login(loginInput.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LoginSubscriber(activity));
    }


    public static void fetchQuestionTypes() {
        ApiClient.getService()
                .getQuestionTypes(new QuestionTypeInput().toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new QuestionTypeSubscriber());
    }

    public static void fetchUnreadCount(){
        final ArticleClassifyInput articleClassifyInput = new ArticleClassifyInput();
        articleClassifyInput.action = "getmyunreadcount";
        ApiClient.getService()
                .getNoticeUnreadCount(articleClassifyInput.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UnreadCountSubscriber());
    }

    /**
     * 有保存的用户名和密码时自动登录，否则跳转到登录页面。
     */
    public static void autoLogin(Activity activity, Bundle notificationExtras) {
        // 记录准备自动登录的时间
        startTime = System.currentTimeMillis();
        // check 是否满足自动登录的条件
        final String userName = PreferenceUtils.get(activity, UiConstants.PrefKeys.userName);
        final String password = PreferenceUtils.get(activity, UiConstants.PrefKeys.password);
        // TextUtils.isEmpty treats null and empty values alike, so a missing preference also leads
        // to the login screen.
        if (TextUtils.isEmpty(userName)
                || TextUtils.isEmpty(password)
                || roleFlag == -1) {// 跳转到登录页面
            gotoLogin(activity);
            return;
        }
        // 组织login request，开始自动登录
        final LoginInput loginInput = new LoginInput();
        loginInput.username = userName;
        loginInput.password = PasswordHelper.convert(password);
        loginInput.ostype = 0;
        loginInput.devicetoken = AppConfig.getDeviceToken(activity);
        SplashHelper.login(activity, notificationExtras, loginInput);
    }

    public static void gotoLogin(Activity activity) {
        // 记录检查完token时的时间，如果加载页过短，需要延迟，让用户看到加载画面。
        checkTime = System.currentTimeMillis();
        // Example: a check 500 ms after startTime posts the activity start with a 1500 ms delay; a
        // check after 2000 ms starts it at once.
        if (checkTime - startTime > 2000) {
            Intent main_handler = new Intent(activity, LoginActivity.class);
            activity.startActivity(main_handler);
            // Finishing the splash keeps it off the back stack.
            activity.finish();
        } else {
            // new Handler() uses the calling thread's Looper, so this must run on a thread that
            // has one, such as the main thread.
            new Handler().postDelayed(new LoginActivityRunnable(activity), 2000 - (checkTime - startTime));
        }
    }

    public static void gotoMain(Activity activity) {
        // 记录检查完token时的时间，如果加载页过短，需要延迟，让用户看到加载画面。
        checkTime = System.currentTimeMillis();
        if (checkTime - startTime > 2000) {
            Intent main_handler = new Intent();
            main_handler.setClass(activity, MainActivityV2.class);
            main_handler.putExtra("role_flag", roleFlag);
            // May be null when login never ran.
            main_handler.putExtra("notification", notificationExtras);
            activity.startActivity(main_handler);
            activity.finish();
        } else {
            new Handler().postDelayed(new MainActivityRunnable(activity), 2000 - (checkTime - startTime));
        }
    }

    public static void disablePush(Activity activity) {
        PushAgent mPushAgent = PushAgent.getInstance(activity);
        // Push is disabled, then the two runnables are posted on the calling thread's Looper at 1
        // s and 5 s.
        mPushAgent.disable(YjyxApplication.disableCallback);
        Handler handle = new Handler();
        handle.postDelayed(new PushEnableRunnable(activity), 1000);
        handle.postDelayed(new DeviceTokenRunnable(activity), 5000);
    }

    static void updateDeviceToken(UpdateDeviceTokenInput input) {
        ApiClient.getService()
                .registerDevice(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StatusCodeSubscriber());
    }

    private static void fetchAllStudents(Context context, FetchAllStudentsInput input) {
        ApiClient.getService()
                .getAllStudents(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StudentListSubscriber(context));
    }

    private static void fetchKnowledgeChapters(Context context, FetchKnowledgeChapterInput input) {
        ApiClient.getService()
                .getVersionTextBookDetail(input.toMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TextBookSubscriber(context));
    }

    /**
     * Fires both requests at once; their results arrive independently and in no fixed order.
     */
    public static void fetchInitialData(Context context) {
        fetchAllStudents(context, new FetchAllStudentsInput());
        fetchKnowledgeChapters(context, new FetchKnowledgeChapterInput());
    }
}
