/*
 * Shows one weekly report as a web page and lets the teacher share its link. initData takes the
 * session id and the report id. initViews then builds the page address from them, seeds the
 * WebView cookie store with the session, and loads the page. The title-bar refresh button is
 * turned into a share button: tapping it first asks for storage permission, only onSuccessful
 * starts the share, and the outcome is reported by toasts.
 */
package edu.evbetra.teacher.activity;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import edu.evbetra.library.permission.Permission;
import edu.evbetra.library.permission.PermissionRequestUtil;
import edu.evbetra.library.util.ShareUtil;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.api.TeacherApi;
import edu.evbetra.teacher.util.ActivityUtils;

/**
 * 在 WebView 中展示周报页面，并支持分享
 */
public class WeekPaperDetailActivity extends BaseActivity implements View.OnClickListener, PermissionRequestUtil.PermissionCallback {

    private WebView webView;
    private long weekId;
    private String url;
    private String sessionId;
    private ImageView shareButton;
    private PermissionRequestUtil permissionRequester;

    private String extractHost(String url) {
        String host = url.replace("http://", "").replace("https://", "");
        if (host.contains("/")) {
            host = host.substring(0, host.indexOf('/'));
        }
        return host;
    }

    /**
     * Clears every stored cookie before setting a single sessionid cookie for the page's host, so
     * the page request carries this login's session. Any exception is swallowed, and the page then
     * loads without that cookie.
     */
    private void syncCookies(Context context, String url) {
        try {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            String host = extractHost(url);
            cookieManager.setCookie(host, String.format("sessionid=%s", this.sessionId));
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_week_paper_detail;
    }

    @Override
    protected void initViews() {
        webView = (WebView) findViewById(R.id.web_view);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        WebSettings webSet = webView.getSettings();
        webSet.setJavaScriptEnabled(true); //启用javascript
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //允许加载混合内容
            webSet.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Uses sessionId and weekId, so initData must have run first; weekId is 0 when the extra
        // is missing.
        url = "https://" + TeacherApi.HOST + "/weekly/teacher/r_key=" + weekId;
        syncCookies(this, url);
        webView.loadUrl(url);
        permissionRequester = new PermissionRequestUtil(this);
        permissionRequester.setCallback(this);
    }

    @Override
    protected void initListeners() {
        ActivityUtils.applyStatusBarStyle(this);
        findViewById(R.id.teacher_title_layout).setBackgroundColor(getResources().getColor(R.color.week_paper));
        findViewById(R.id.teacher_title_back_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeekPaperDetailActivity.this.finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.teacher_title_content);
        title.setText(getString(R.string.yjyx_weekpaper_title));
        shareButton = (ImageView) findViewById(R.id.teacher_title_refresh);
        shareButton.setOnClickListener(this);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setBackgroundResource(R.drawable.week_share);
        // Sizes the share icon to 20 dp in pixels; e.g. a density of 2.0 gives 40 by 40 pixels.
        float density = getApplicationContext().getResources().getDisplayMetrics().density;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shareButton.getLayoutParams();
        params.height = (int) (density * 20);
        params.width = (int) (density * 20);
        shareButton.setLayoutParams(params);
    }

    @Override
    protected void initData() {
        sessionId = AppConfig.getLoginResponse().sessionid;
        weekId = getIntent().getLongExtra("weekId", 0);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.teacher_title_refresh:
                // Sharing waits for the permission callback: onSuccessful performs the share and
                // onFailure does nothing.
                permissionRequester.request(Permission.STORAGE);
                break;
        }
    }


    @Override
    public void onSuccessful() {
        ShareUtil.ShareParams shareParams = new ShareUtil.ShareParams(
                url,
                "res://" + getApplication().getPackageName() + "/2131231058",
                getString(R.string.share_weekpaper_title), getString(R.string.share_weekpaper_description),
                R.drawable.ic_launcher);
        ShareUtil.share(this, shareParams, shareListener);
    }

    @Override
    public void onFailure() {

    }

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // Each result callback dismisses the loading dialog before showing its toast.
            dismissLoadingDialog();
            Toast.makeText(WeekPaperDetailActivity.this, getString(R.string.share_sec), Toast.LENGTH_LONG).show();

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            dismissLoadingDialog();
            // Errors whose message contains "2008" get the share_fault text, and all other errors
            // get share_fault_error.
            if(throwable.getMessage().contains("2008")) {
                Toast.makeText(WeekPaperDetailActivity.this, getString(R.string.share_fault), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(WeekPaperDetailActivity.this, getString(R.string.share_fault_error), Toast.LENGTH_LONG).show();
            }

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            dismissLoadingDialog();
            Toast.makeText(WeekPaperDetailActivity.this, getString(R.string.share_cancel), Toast.LENGTH_LONG).show();

        }
    };

}
