/*
 * Stand-in for the Umeng share SDK's WeChat callback activity (served by no registry), written
 * from the app's calls: a plain Activity that WXEntryActivity extends.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

/**
 * The SDK's activity handles WeChat's callback intent; this one adds nothing to Activity.
 */
public class WXCallbackActivity extends Activity {
}
