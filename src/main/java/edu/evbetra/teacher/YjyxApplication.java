/*
 * Application subclass that sets up the process at start. Only the main process loads config,
 * networking, database and the image pipeline, but the push agent with its registration, message
 * and click handlers is set up in every process. It keeps static handles to the app context,
 * resources, a main-thread Handler and the three push callbacks, for use from static code such as
 * updatePushSettings. Incoming pushes are handled only while logged in. getNotification builds
 * each notification's text and picks vibration or sound from the preferences that
 * updatePushSettings writes, and a custom-action tap relaunches the launcher with a bundle naming
 * the notice screen.
 */
package edu.evbetra.teacher;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.google.gson.Gson;
import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import edu.evbetra.library.UiConstants;
import edu.evbetra.library.log.Logger;
import edu.evbetra.library.util.NetworkUtil;
import edu.evbetra.library.util.PreferenceUtils;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.model.TeacherLoginResponse;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.network.ApiClient;
import edu.evbetra.teacher.model.parents.notify.ChildNotification;

import okhttp3.OkHttpClient;

public class YjyxApplication extends Application {

    /**
     * Share platform keys are set in the constructor, so they are in place before onCreate runs.
     */
    public YjyxApplication() {
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    /**
     * 设置推送，即notify_setting
     */
    public static void updatePushSettings(final Context context, final TeacherLoginResponse.NotifySetting setting) {
        // A null setting changes nothing. The enable and disable callbacks are the ones created in
        // onCreate, so this expects onCreate to have run.
        if (setting != null) {
            // Any receive_notify other than "1", null included, disables push.
            if ("1".equals(setting.receive_notify))
                PushAgent.getInstance(context).enable(enableCallback);
            else
                PushAgent.getInstance(context).disable(disableCallback);

            // "1" sets sound mode 1 with vibrate mode 2; any other value swaps the two numbers.
            // The "" default from NotifySetting takes the second pair.
            if ("1".equals(setting.notify_with_sound)) {
                PushAgent.getInstance(context).setNotificationPlaySound(1);
                PushAgent.getInstance(context).setNotificationPlayVibrate(2);
            } else {
                PushAgent.getInstance(context).setNotificationPlaySound(2);
                PushAgent.getInstance(context).setNotificationPlayVibrate(1);
            }
            // The notification builder reads the sound switch and the sound file from these
            // preferences; "0" is its default sound.
            PreferenceUtils.putBoolean(context, PreferenceUtils.noticeVoiceKey, "1".equals(setting.notify_with_sound));
            PreferenceUtils.putString(context, UiConstants.PrefKeys.voiceTypeFile,
                    setting.notify_sound == null || UiConstants.PRESET_NAMES[0].equals(setting.notify_sound) ? "0" : setting.notify_sound);
        }
    }

    /**
     * 友盟的推送注册回调
     */
    public static IUmengRegisterCallback registerCallback = null;

    /**
     * 友盟的使能回调（接收推送）
     */
    public static IUmengCallback enableCallback = null;

    /**
     * 友盟的使能回调（不接收推送）
     */
    public static IUmengCallback disableCallback = null;

    /**
     * 全局的上下文
     */
    public static Context appContext = null;

    /**
     * 全局的resources
     */
    public static Resources resources = null;

    /**
     * 主线程的handler，不要频繁地创建Handler。
     */
    public static Handler mainHandler = null;

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs in every process, before the process-name check.
        UMShareAPI.get(this);

        // Only the process named "edu.evbetra.teacher" initialises config, networking, database and
        // Fresco. Any other process, or a failed name lookup, skips this block.
        if ("edu.evbetra.teacher".equals(getProcessName(getApplicationContext(), android.os.Process.myPid()))) {

            AppConfig.init(getApplicationContext());
            ApiClient.initialize(getApplicationContext());
            TeacherDatabase.setContext(getApplicationContext());


            // 初始化Fresco图片缓存
            ImagePipelineConfig config = OkHttpImagePipelineConfigFactory.newBuilder(getApplicationContext(), new OkHttpClient())
                    .setDownsampleEnabled(true)
                    .build();
            Fresco.initialize(getApplicationContext(), config);
        }

        // Push setup runs in every process, whatever the process-name lookup returned.
        PushAgent instance = PushAgent.getInstance(this);
        instance.setDebugMode(false);
        Logger.setEnabled(false);

        //初始化回调对象
        registerCallback = new PushRegisterCallback(this);
        // The registration result reaches PushRegisterCallback, which stores the device token.
        instance.register(registerCallback);

        instance.setMessageHandler(new MessageHandler());
        instance.setNotificationClickHandler(new ClickHandler());
        // These are assigned after registration. updatePushSettings reads them.
        enableCallback = new EnableCallback(this);
        disableCallback = new DisableCallback(this);

        // These statics are set last, so they are still null while the steps above run.
        appContext = getApplicationContext();
        resources = appContext.getResources();
        mainHandler = new Handler(getMainLooper());
    }

    /**
     * Scans the running processes for the pid and returns that process's name. It returns "" when
     * none matches, and the onCreate check treats that as not the main process.
     */
    private String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo procInfo : am.getRunningAppProcesses()) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return "";
    }

    /**
     * 通知点击处理的对象
     */
    private class ClickHandler extends UmengNotificationClickHandler {
        @Override
        public void dealWithCustomAction(Context context, UMessage msg) {
            // Taps are ignored while logged out, and also when the custom payload parses to null.
            if (AppConfig.isLoggedIn()) {
                ChildNotification n = new Gson().fromJson(msg.custom, ChildNotification.class);

                if (n == null)
                    return;

                String notifyType = n.type;
                // The splash passes this bundle through the login to MainActivityV2, which opens
                // the target screen with it: the messages screen.
                Bundle notification = new Bundle();
                notification.putString("type", notifyType);
                notification.putLong("taskid", n.taskid);
                notification.putString("target", "edu.evbetra.teacher.activity.NoticeAndNewsActivity");
                // The launch intent opens the splash screen, the launcher.
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                intent.putExtra("notification", notification);
                // NEW_TASK is needed because the launch is made from the Application, not from an
                // activity. CLEAR_TOP removes any activities above the launcher if it is already
                // in the task.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        }
    }


    /**
     * 处理友盟推送的通知和自定义消息
     */
    private class MessageHandler extends UmengMessageHandler {

        /**
         * The system default notification sound, used when the stored sound name is "0".
         */
        private Uri defaultSoundUri;

        public MessageHandler() {
            RingtoneManager manager = new RingtoneManager(getApplicationContext());
            manager.setType(RingtoneManager.TYPE_NOTIFICATION);
            defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }

        @Override
        public void dealWithNotificationMessage(Context context, UMessage msg) {
            // Logged out, the notification is dropped. Logged in, the library posts it only while
            // the app is in the background; in the foreground it is only logged.
            if (AppConfig.isLoggedIn()) {
                if (!NetworkUtil.isAppInForeground(context)) {
                    super.dealWithNotificationMessage(context, msg);
                } else {
                    Log.i("====_YjyxApplication", "dealWithNotificationMessage: go to NotificationDialogActivity");
                }
            }
        }

        @Override
        public void dealWithCustomMessage(Context context, UMessage msg) {
            if (AppConfig.isLoggedIn()) {
                // Library handling of custom messages runs only while logged in.
                super.dealWithCustomMessage(context, msg);

                ChildNotification n = new Gson().fromJson(msg.custom, ChildNotification.class);
            }
        }

        @Override
        public Notification getNotification(Context context, UMessage msg) {

            ChildNotification parsed = new Gson().fromJson(msg.custom, ChildNotification.class);
            // type is null when the payload parses to null, and a null type selects the generic
            // text below.
            String type = parsed == null ? null : parsed.type;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

            RemoteViews myNotificationView = new RemoteViews(context.getPackageName(),
                    R.layout.notification_view);

            myNotificationView.setTextViewText(R.id.notification_title, context.getString(R.string.app_name));

            builder.setContent(myNotificationView)
                    .setSmallIcon(R.drawable.ic_notify_small)
                    .setAutoCancel(true);

            String noticeStr;
            // A "hastentask" push keeps the ticker sent with the message. "newtask" uses the
            // new-work string, and any other type uses the generic notice string.
            if ("hastentask".equals(type)) {
                noticeStr = msg.ticker;
            } else if ("newtask".equals(type)) {
                noticeStr = context.getString(R.string.receive_new_work_notification);
            } else {
                noticeStr = context.getString(R.string.notice_new);
            }
            // The chosen text is written back to msg and used both as the ticker and as the body
            // text of the custom view.
            msg.ticker = noticeStr;
            builder.setTicker(noticeStr);
            myNotificationView.setTextViewText(R.id.notification_text, noticeStr);

            // Before updatePushSettings has written these preferences, sound defaults to on and
            // the voice to "0", the system default.
            String voiceType = PreferenceUtils.getString2(getApplicationContext(), UiConstants.PrefKeys.voiceTypeFile, "0");
            if (!PreferenceUtils.getBoolean2(getApplicationContext(), PreferenceUtils.noticeVoiceKey, true)) {
                // Sound off means vibrate only, with the msg flags set to match the builder. The
                // pattern waits 0 ms, vibrates 1000 ms, pauses 1000 ms and vibrates 1000 ms again.
                msg.play_vibrate = true;
                msg.play_sound = false;
                msg.play_lights = false;

                builder.setVibrate(new long[]{0, 1000, 1000, 1000});
                builder.setSound(null);
            } else {
                // Sound on means no vibration and no lights.
                msg.play_sound = true;
                msg.play_vibrate = false;
                msg.play_lights = false;

                //取消振动
                builder.setVibrate(null);
                //自定义声音
                if (!"0".equals(voiceType)) {
                    // Any value other than "0" is a raw resource name. It is resolved to a
                    // resource id in this package and played through an android.resource URI.
                    msg.sound = voiceType;
                    Uri uri = Uri.parse("android.resource://" + getPackageName() + "/"
                            + getResources().getIdentifier(voiceType, "raw", getPackageName()));
                    builder.setSound(uri);
                } else {
                    builder.setSound(defaultSoundUri);
                }
            }
            return builder.build();
        }
    }
}
