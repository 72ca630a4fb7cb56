/*
 * Network interceptor for the default client; it gives each request reaching the server a
 * Cache-Control header, defaulting to ten minutes.
 */
package edu.evbetra.teacher.network;

import android.text.TextUtils;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

final class NetworkCacheInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String cacheControl = request.cacheControl().toString();
        // 为空时使用默认的 Cache-Control
        if (TextUtils.isEmpty(cacheControl)) {
            cacheControl = "public, max-age=" + 60 * 10;
        }
        // header replaces any existing Cache-Control value instead of adding a second one.
        request = request.newBuilder()
                .header("Cache-Control", cacheControl)
                .build();
        return chain.proceed(request);
    }
}
