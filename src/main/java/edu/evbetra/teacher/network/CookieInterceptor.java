package edu.evbetra.teacher.network;

import android.text.TextUtils;

import c.ah;
import c.ap;
import c.av;

import edu.evbetra.library.UiConstants;
import edu.evbetra.library.util.PreferenceUtils;
import edu.evbetra.main.AppConfig;

import java.io.IOException;

final class CookieInterceptor implements ah {

    @Override
    public av intercept(ah.a_2 chain) throws IOException {
        String deviceId;
        // Same lookup as SessionCookieInterceptor: AppConfig.deviceId first, then the stored
        // session id, which needs appContext set by initialize.
        if (!TextUtils.isEmpty(AppConfig.deviceId)) {
            deviceId = AppConfig.deviceId;
        } else {
            deviceId = PreferenceUtils.getString2(ApiClient.appContext, UiConstants.PrefKeys.sessionId, "");
        }
        // 附带 sessionid 的 Cookie，并把 URL 中的 \u003d 替换为 %3d
        ap newRequest = chain.a().f()
                .b("Cookie", "sessionid=" + deviceId)
                .a(chain.a().a().toString().replace("\\u003d", "%3d"))
                .b();
        return chain.a(newRequest);
    }
}
