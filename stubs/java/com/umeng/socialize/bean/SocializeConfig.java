/*
 * Stand-in for the Umeng share SDK's configuration (served by no registry), written from the app's
 * calls: no SSO handler is registered, so every request code gives null.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
