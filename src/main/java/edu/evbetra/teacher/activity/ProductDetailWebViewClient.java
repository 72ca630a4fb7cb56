package edu.evbetra.teacher.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the pages of the product detail inside its WebView.
 */
class ProductDetailWebViewClient extends WebViewClient {

    final TeacherProductDetailActivity activity;

    ProductDetailWebViewClient(TeacherProductDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
