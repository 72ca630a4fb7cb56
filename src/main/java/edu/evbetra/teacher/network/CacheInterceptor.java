package edu.evbetra.teacher.network;

import android.text.TextUtils;

import c.ah;
import c.ap;
import c.av;

import java.io.IOException;

final class CacheInterceptor implements ah {

    @Override
    public av intercept(ah.a_2 chain) throws IOException {
        ap request = chain.a();
        String cacheControl = request.g().toString();
        // 为空时使用默认的 Cache-Control
        if (TextUtils.isEmpty(cacheControl)) {
            cacheControl = "public, max-age=60*10";
        }
        // Only an empty value is replaced with the default; any non-empty value from the request
        // goes through as is.
        request = request.f()
                .a("Cache-Control", cacheControl)
                .b();
        return chain.a(request);
    }
}
