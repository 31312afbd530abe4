/*
 * Reuses the Umeng WXCallbackActivity unchanged as this package's WXEntryActivity, adding nothing.
 */
package com.belrivel.app.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
