/*
 * Stand-in for the Umeng share SDK's SSO handler (served by no registry), written from the app's
 * calls. No single sign-on happens here, so the callback does nothing.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {
    /**
     * The SDK's handler completes the platform's authorization from this activity result; here the
     * result is ignored.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
