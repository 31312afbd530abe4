/*
 * Stand-in for the Umeng share SDK's service (served by no registry), written from the app's
 * calls (getConfig) and, for share, from the needs of the app's new UmengShare. ShareService is
 * the implementation.
 */
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;

public interface UMSocialService {
    /** Where a share goes. */
    enum Platform {
        /**
         * The SDK itself names platforms with its SHARE_MEDIA enum; this Platform enum exists only
         * in this stub.
         */
        QQ, WEIXIN, WEIXIN_CIRCLE, SINA
    }

    SocializeConfig getConfig();

    /** Shares to one platform; title, imageUrl and targetUrl may be null (text only). */
    void share(Activity activity, Platform platform, String text, String title, String imageUrl,
            String targetUrl);
}
