package edu.evbetra.teacher.util;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The client loadHtml installs on a plain HTML page; pages and links load in the WebView itself.
 */
final class HtmlWebViewClient extends WebViewClient {

    HtmlWebViewClient(WebView webView) {
    }
}
