package edu.evbetra.teacher.activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.gson.Gson;

import edu.evbetra.library.UiConstants;
import edu.evbetra.library.util.CacheUtil;
import edu.evbetra.library.util.PreferenceUtils;
import edu.evbetra.library.util.ToastUtils;
import edu.evbetra.main.AppConfig;
import edu.evbetra.main.activity.BaseActivity;
import edu.evbetra.main.activity.LoginActivity;
import edu.evbetra.main.activity.MainActivityV2;
import edu.evbetra.teacher.R;
import edu.evbetra.teacher.api.TeacherApi;
import edu.evbetra.teacher.cache.TeacherDatabase;
import edu.evbetra.teacher.util.CacheManager;

/**
 * 用来展示教师端h5页面
 */
public class TeacherH5Activity extends BaseActivity {

    private WebView webView;

    /**
     * url holds the home page address set in initViews; the bridge compares its host with the host
     * of the current page.
     */
    private String url,sessionId;
    /**
     * Gson serializes the whole login response, so the page receives every serialized field of it,
     * the session id included.
     */
    private String teacherInfoJson; //teacherInfo的json字符串
    /**
     * Volatile because it is written in the WebViewClient callback and read in the bridge method,
     * which the WebView calls on a thread of its own.
     */
    private volatile String pageUrl; //当前加载的页面地址

    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending callback of the page's file chooser; only one is kept at a time.
     */
    public ValueCallback<Uri[]> filePathCallback;

    private String getHost(String url) {
        String tmp = url.replace("http://", "");
        tmp = tmp.replace("https://", "");
        return tmp.contains("/") ? tmp.substring(0, tmp.indexOf('/')) : tmp;
    }

    private void setupWebView() {
        webView.setWebChromeClient(new WebChromeClient() {

            // For Android 5.0
            @Override
            @TargetApi(21)
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePath, FileChooserParams fileChooserParams) {
                // Double check that we don't have any existing callbacks

                if(filePathCallback != null) {
                    // A request still waiting is answered with null first, so the earlier chooser
                    // call is closed before the new callback replaces it.
                    filePathCallback.onReceiveValue(null);
                    filePathCallback = null;
                }
                filePathCallback = filePath;

                Intent intent = fileChooserParams.createIntent();
                try {
                    // Request code 100 is what onActivityResult matches to route the picked files
                    // back to filePathCallback.
                    startActivityForResult(intent, 100);
                } catch (ActivityNotFoundException e) {
                    // Clearing the callback and returning false tells the WebView no chooser was
                    // shown; returning true below means the callback will be answered later.
                    filePathCallback = null;
                    Toast.makeText(getBaseContext(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                    return false;
                }

                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Recorded as each page starts loading, so the bridge judges the page by the
                // address now loading.
                pageUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // contains rather than equality matches the action anywhere in the link; true for
                // the three actions stops the WebView loading them, while false lets every other
                // link load in place.
                if (url.contains("action://logout")) {//H5页面上点击注销
                    // Local login data is wiped before the login screen opens, and finish removes
                    // this page so back cannot return to it.
                    logout();
                    Intent intent = new Intent(TeacherH5Activity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                } else if (url.contains("action://teacher_mode")) {//点击返回老师搜题页面
                    // Unlike logout, this activity is not finished, so back returns to the web
                    // page.
                    Intent intent = new Intent(TeacherH5Activity.this, MainActivityV2.class);
                    startActivity(intent);
                } else if (url.contains("action://goAppStore")){
                    openAppStore();
                }else {
                    return false;
                }
                return true;
            }

        });

        //注册js 和java 的接口  web页面取值入口 android.xxx()
        webView.addJavascriptInterface(new TeacherInfoBridge(), "android");

        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//设置不使用缓存

        webView.getSettings().setAllowFileAccess(true);//设置可以访问文件
        webView.getSettings().setAppCacheEnabled(true);//设置开启缓存
        webView.getSettings().setDomStorageEnabled(true);//设置开启dom状态
        webView.getSettings().setDatabaseEnabled(true);//设置开启databases
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        if (Build.VERSION.SDK_INT >= 21) {
            // setMixedContentMode exists only from API 21, hence the version check.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);//按兼容模式加载混合内容
        }
    }


    /***
     * 先清空原有Cookie，再按页面域名写入sessionid
     */
    @SuppressWarnings("deprecation")
    private void syncCookies(Context ctxt, String url) {
        // Any failure while touching the cookie store is swallowed, and the page then loads
        // without the session cookie.
        try {
            CookieSyncManager.createInstance(ctxt);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            cookieManager.setCookie(getHost(url), String.format("sessionid=%s", sessionId));
            // Syncing here, before loadUrl in initViews, lets the first request carry the session
            // cookie.
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            //ignore
        }
    }

    private void logout() {
        AppConfig.setLoggedIn(false);
        AppConfig.setLoginResponse(null);
        CacheUtil.clearCache(getApplicationContext());
        PreferenceUtils.putString(getApplicationContext(), UiConstants.PrefKeys.userName, "");
        PreferenceUtils.putString(getApplicationContext(), UiConstants.PrefKeys.password, "");
        PreferenceUtils.putLong(getApplicationContext(), UiConstants.PrefKeys.fetchStudentsTime, 0L);
        PreferenceUtils.putString(getApplicationContext(), "book_info", "");
        PreferenceUtils.putLong(getApplicationContext(), UiConstants.PrefKeys.fetchKnowledgeTime, 0L);

        PreferenceUtils.putString(getApplicationContext(), String.valueOf(0), null);
        PreferenceUtils.putString(getApplicationContext(), String.valueOf(1), null);
        PreferenceUtils.putString(getApplicationContext(), String.valueOf(3), null);
        PreferenceUtils.putString(getApplicationContext(), String.valueOf(4), null);


        // Local tables and the in-memory cache are reset so the next login starts from empty data.
        TeacherDatabase.getInstance().rebuildAllTables();
        CacheManager.getInstance().clear();
        // 发送广播退出这一次登录
        Intent intent = new Intent();
        intent.setAction("EXITAPP");
        sendBroadcast(intent);
    }

    //打开应用市场
    private void openAppStore() {
        try {
            // The market link names this package and is restricted to one store package; if that
            // store is absent startActivity throws, and the catch falls back to a web page, or a
            // toast when nothing can open it.
            Uri uri = Uri.parse("market://details?id="+getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            intent.setPackage("com.tencent.android.qqdownloader");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.qq.com/#id=detail&appid=YOUR_APP_ID"));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                ToastUtils.showToast(getApplicationContext(), R.string.no_brower);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_h5;
    }

    @Override
    protected void initViews() {
        webView = (WebView)findViewById(R.id.web_view);
        setupWebView();
        url = "https://" + TeacherApi.HOST + "/principal/";
        syncCookies(this, url);
        webView.loadUrl(url);
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
        // A null login response would throw here, so this screen needs a logged-in state.
        sessionId = AppConfig.getLoginResponse().sessionid;

        //对象转json
        Gson gson = new Gson();
        teacherInfoJson = gson.toJson(AppConfig.getLoginResponse());

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // On API 21 and above only request code 100 is handled; below it request code 2 delivers a
        // single Uri, and any other code shows the failure toast.
        if (Build.VERSION.SDK_INT >= 21) {
            if (requestCode == 100 && filePathCallback != null) {
                // parseResult turns the result code and intent into a Uri array, null when the
                // chooser was cancelled.
                filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
                filePathCallback = null;
            }
        }
        else if (requestCode == 2) {
            if (uploadMessage != null) {
                Uri result = null;
                if (intent != null && resultCode == RESULT_OK)
                    result = intent.getData();
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
        else
            Toast.makeText(getBaseContext(), "Failed to Upload Image", Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the web history; only when there is none does the activity handle back
        // normally.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

    public class TeacherInfoBridge {
        @JavascriptInterface
        public String teacherInfo() {
            String current = pageUrl;
            String home = url;
            if (current == null || home == null || !current.startsWith("https://")
                    || !getHost(current).equals(getHost(home))) {
                return null;
            }
            return (teacherInfoJson);
        }
    }

}
