// Stand-in for the Umeng push, share and analytics services, which no registry serves: written from the app's callers.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

/** Receives WeChat's answer to a share; with no WeChat SDK there is nothing to read, so it closes. */
public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
