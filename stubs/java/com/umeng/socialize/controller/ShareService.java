/*
 * Stand-in implementation of the Umeng share service (no social network here), written for the
 * app's new UmengShare: share() keeps the composed share in the static lastShare, where a test
 * reads it, and logs it. No network, no UI. Needs no Context.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SocializeConfig;

public class ShareService implements UMSocialService {
    /** The last share made through any ShareService, or null before the first. */
    public static volatile Share lastShare;

    private final SocializeConfig config = new SocializeConfig();

    /** One composed share. */
    public static final class Share {
        public final Platform platform;
        public final String text;
        public final String title;
        public final String imageUrl;
        public final String targetUrl;

        Share(Platform platform, String text, String title, String imageUrl, String targetUrl) {
            this.platform = platform;
            this.text = text;
            this.title = title;
            this.imageUrl = imageUrl;
            this.targetUrl = targetUrl;
        }

        @Override
        public String toString() {
            return platform + ": text=" + text + ", title=" + title + ", image=" + imageUrl
                    + ", link=" + targetUrl;
        }
    }

    @Override
    public SocializeConfig getConfig() {
        return config;
    }

    @Override
    public void share(Activity activity, Platform platform, String text, String title,
            String imageUrl, String targetUrl) {
        Share share = new Share(platform, text, title, imageUrl, targetUrl);
        lastShare = share;
        Log.i("UMShare", "share " + share);
    }
}
