/*
 * Opens the page named by the "url" extra in a WebView fitted with H5WebViewClient and
 * H5WebChromeClient, and destroys the WebView when the activity goes away.
 */
package edu.evbetra.teacher.activity;

import android.webkit.WebView;

import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;

public class H5Activity extends BaseActivity {

    private WebView webView;
    private String url;

    @Override
    protected int getLayoutId() {
        return R.layout.student_activity_h5;
    }

    @Override
    protected void initData() {
        url = getIntent().getStringExtra("url");
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initViews() {
        webView = (WebView) findViewById(R.id.web_view);
        webView.setWebViewClient(new H5WebViewClient(this));
        webView.setWebChromeClient(new H5WebChromeClient(this));
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy runs.
        webView.destroy(); // 释放资源
        super.onDestroy();
    }
}
