package edu.evbetra.teacher.activity;

import android.webkit.WebViewClient;

/**
 * Web view client; pages and links load in the screen's own WebView.
 */
class H5WebViewClient extends WebViewClient {

    private final H5Activity activity;

    H5WebViewClient(H5Activity activity) {
        this.activity = activity;
    }

}
