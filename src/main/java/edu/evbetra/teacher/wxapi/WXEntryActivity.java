/*
 * Exposes the Umeng Weixin callback activity in this package, adding no behaviour of its own.
 */
package edu.evbetra.teacher.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
