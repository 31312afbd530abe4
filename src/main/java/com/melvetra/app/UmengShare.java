/*
 * Thin wrapper over the Umeng social controller. It shares text, a title, an image URL and a link
 * to QQ, WeChat or WeChat Moments, and only text to Sina Weibo.
 */
package com.melvetra.app;

import android.app.Activity;

import com.umeng.socialize.controller.ShareService;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSocialService.Platform;

/**
 * 友盟分享: QQ, 微信, 微信朋友圈, 新浪微博
 */
public class UmengShare {
	public UMSocialService controller = new ShareService();

	public void shareQQ(Activity activity, String text, String title, String imageUrl, String targetUrl) {
		controller.share(activity, Platform.QQ, text, title, imageUrl, targetUrl);
	}

	public void shareWX(Activity activity, String text, String title, String imageUrl, String targetUrl) {
		controller.share(activity, Platform.WEIXIN, text, title, imageUrl, targetUrl);
	}

	public void shareWXCircle(Activity activity, String text, String title, String imageUrl, String targetUrl) {
		controller.share(activity, Platform.WEIXIN_CIRCLE, text, title, imageUrl, targetUrl);
	}

	/**
	 * 新浪微博只分享文字
	 */
	public void shareSina(Activity activity, String text) {
		// Title, image and link are passed as null, so only the text is sent to this platform.
		controller.share(activity, Platform.SINA, text, null, null, null);
	}
}
