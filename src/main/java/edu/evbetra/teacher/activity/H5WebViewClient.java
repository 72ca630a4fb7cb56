package edu.evbetra.teacher.activity;

import android.webkit.WebViewClient;

/**
 * Web view client; pages and links load in the screen's own WebView.
 */
class H5WebViewClient extends WebViewClient {

    H5WebViewClient(H5Activity activity) {
    }

}
