/*
 * Loads images from URLs into views through an SD-card image cache, showing a placeholder until
 * the file is ready. The constructor runs only if the sign check passes. It creates the cache
 * folder and a .nomedia entry, then configures the cache with the shared listener. get() tags the
 * view with the URL, shows the placeholder at once, then asks the cache. The success callback
 * decodes the file, downsampled to the screen size, only if the view still carries that URL.
 * Failed URLs are removed from the cache.
 */
package com.fenrilio.helper.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import cn.trinea.android.common.entity.FailedReason;
import cn.trinea.android.common.service.impl.FileNameRuleImageUrl;
import cn.trinea.android.common.service.impl.ImageSDCardCache;
import cn.trinea.android.common.service.impl.ImageSDCardCache.OnImageSDCallbackListener;
import cn.trinea.android.common.service.impl.RemoveTypeLastUsedTimeFirst;

import com.fenrilio.helper.sign.Sign;
import com.fenrilio.helper.sign.SignHelper;
import com.fenrilio.helper.sign.SignValue;

import java.io.File;

/**
 * 异步获取bitmap
 * 
 */
@Sign(value = SignValue.value)
public class UtilAsyncBitmap {
	// 图片缓存类
	private ImageSDCardCache IMAGE_SD_CACHE = new ImageSDCardCache(5 * 1024, 10);

	/**
	 * One listener per instance, used by the cache and also called directly by get() to show the
	 * placeholder.
	 */
	private OnImageSDCallbackListener imageCallBack = new OnImageSDCallbackListener() {
		private static final long serialVersionUID = 1L;

		@Override
		public void onPreGet(String imageUrl, View view) {

		}

		@Override
		public void onGetNotInCache(String imageUrl, View view) {
			// A per-view resource id stored under keyId wins over the default drawable from the
			// constructor.
			if (null != view && view instanceof ImageView) {
				ImageView image = (ImageView) view;
				Object object = image.getTag(keyId);
				if (null != object) {
					image.setImageResource((Integer) object);
				} else {
					image.setImageDrawable(drawable);
				}
			}
		}

		@Override
		public void onGetSuccess(String imageUrl, String imagePath, View view, boolean isInCache) {
			// get() stored the URL as the view's plain tag. If the view has since been given
			// another URL, this result is dropped, so a reused view never shows a stale image.
			if (view.getTag().equals(imageUrl)) {
				Options option = new Options();
				option.inSampleSize = getImageScale(imagePath);
				Bitmap bitmap = BitmapFactory.decodeFile(imagePath, option);
				if (bitmap != null) {
					((ImageView) view).setImageBitmap(bitmap);
				}
			}
		}

		@Override
		public void onGetFailed(String imageUrl, String imagePath, View view, FailedReason failedReason) {
			IMAGE_SD_CACHE.remove(imageUrl);
		}
	};

	private String cache;
	/**
	 * Screen width at [0] and height at [1], compared against image bounds in getImageScale.
	 */
	private int[] screen;
	/**
	 * Tag key under which get(url, view, id) stores a per-view placeholder resource id.
	 */
	private int keyId;
	private Drawable drawable;

	/**
	 * 异步获取bitmap
	 * 
	 * @param context
	 *            上下文
	 * @param cache
	 *            缓存路径
	 * @param keyId
	 *            用于占位图tag的id
	 * @param defaultDrawable
	 *            默认图
	 */
	public UtilAsyncBitmap(Context context, String cache, int keyId, int defaultDrawable) {
		// 签名
		if (SignHelper.sign(context, this)) {
			// 占位图的id
			this.keyId = keyId;
			this.screen = UtilScreen.screenSize(context);
			// The cache name is appended to the SD-card path as is, so it must carry any separator
			// it needs.
			String cachePaht = UtilSDCard.getSDCardPath() + cache;
			// 创建目录
			createFilePath(cachePaht + File.separator);
			// 创建.nomedia
			createFilePath(cachePaht + File.separator + ".nomedia");
			this.cache = cache;
			// The raw cache name, not the full path, is passed here and again in saveDataToDb.
			IMAGE_SD_CACHE.initData(context, cache);
			IMAGE_SD_CACHE.setContext(context);
			IMAGE_SD_CACHE.setCacheFolder(cachePaht);
			IMAGE_SD_CACHE.setOnImageSDCallbackListener(imageCallBack);
			IMAGE_SD_CACHE.setCacheFullRemoveType(new RemoveTypeLastUsedTimeFirst<String>());
			IMAGE_SD_CACHE.setFileNameRule(new FileNameRuleImageUrl());
			// The read timeout is 600000 ms, which is ten minutes.
			IMAGE_SD_CACHE.setHttpReadTimeOut(600000);
			IMAGE_SD_CACHE.setOpenWaitingQueue(true);
			IMAGE_SD_CACHE.setValidTime(-1); // 设置此缓存永久有效
			drawable = context.getResources().getDrawable(defaultDrawable);
		}
	}

	/**
	 * 获取图片地址
	 * 
	 * @param imageUrl
	 *            图片地址
	 * @param view
	 *            绑定对象
	 * @param defaultID
	 *            默认图id
	 */
	public void get(String imageUrl, View view, int defaultID) {
		// This must come before the shared get so onGetNotInCache uses this resource. The tag
		// stays on the view for later calls as well.
		view.setTag(keyId, defaultID);
		get(imageUrl, view);
	}

	/**
	 * 获取图片地址
	 * 
	 * @param imageUrl
	 *            图片地址
	 * @param view
	 *            绑定对象
	 */
	public void get(String imageUrl, View view) {
		view.setTag(imageUrl);
		// Shows the placeholder right away, before the cache answers; that callback ignores the
		// URL argument.
		imageCallBack.onGetNotInCache(new String(), view);
		IMAGE_SD_CACHE.get(imageUrl, view);
	}

	/**
	 * 保存图片
	 * 
	 * @param context
	 */
	public void saveDataToDb(Context context) {
		// Uses the same cache name that the constructor gave to initData.
		IMAGE_SD_CACHE.saveDataToDb(context, cache);
	}

	/**
	 * 删除缓存文件
	 * 
	 * @param imageUrl
	 */
	public void remove(String imageUrl) {
		IMAGE_SD_CACHE.remove(imageUrl);
	}

	/**
	 * 清除缓存
	 */
	public void clear() {
		IMAGE_SD_CACHE.clear();
	}

	/**
	 * 创建文件路径
	 * 
	 * @param filePath
	 *            文件路径
	 */
	private void createFilePath(String filePath) {
		File file = new File(filePath);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * 获取图片缩放大小
	 * 
	 * @param imagePath
	 *            图片路径
	 * @return 缩放倍数
	 */
	private int getImageScale(String imagePath) {
		Options option = new BitmapFactory.Options();
		option.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, option);
		int scale = 1;
		// Doubles the scale until both scaled sides are below the screen. For a 2000x1500 image on
		// a 1080x1920 screen, 2000 >= 1080 gives 2, then 1000 and 750 both fit, so the scale is 2.
		// Because the test uses >=, an image exactly as wide as the screen is halved.
		while (option.outWidth / scale >= screen[0] || option.outHeight / scale >= screen[1]) {
			scale *= 2;
		}
		return scale;
	}

	/**
	 * 淡入动画
	 * 
	 * @param durationMillis
	 *            过渡时间
	 * @return
	 */
	private AlphaAnimation getInAlphaAnimation(long durationMillis) {
		AlphaAnimation inAlphaAnimation = new AlphaAnimation(0, 1);
		inAlphaAnimation.setDuration(durationMillis);
		return inAlphaAnimation;
	}
}
