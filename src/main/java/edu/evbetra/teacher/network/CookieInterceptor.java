/*
 * Application interceptor for clients from createRetrofit. It adds a sessionid cookie to each
 * request and rewrites one literal escape text in the URL before forwarding the request.
 */
package edu.evbetra.teacher.network;

import android.text.TextUtils;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import edu.evbetra.library.UiConstants;
import edu.evbetra.library.util.PreferenceUtils;
import edu.evbetra.main.AppConfig;

import java.io.IOException;

final class CookieInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        String deviceId;
        if (!TextUtils.isEmpty(AppConfig.deviceId)) {
            deviceId = AppConfig.deviceId;
        } else {
            // Used when AppConfig.deviceId is null or empty; reads the stored session id through
            // ApiClient.appContext, which initialize sets.
            deviceId = PreferenceUtils.getString2(ApiClient.appContext, UiConstants.PrefKeys.sessionId, "");
        }
        // 附带 sessionid 的 Cookie，并把 URL 中的 \u003d 替换为 %3d
        Request newRequest = chain.request().newBuilder()
                .addHeader("Cookie", "sessionid=" + deviceId)
                .url(chain.request().url().toString().replace("\\u003d", "%3d"))
                .build();
        return chain.proceed(newRequest);
    }
}
