/*
 * Loads network images into ImageViews with Universal Image Loader, using one placeholder for
 * loading, empty URLs and failures. set rebuilds the display options only when the placeholder
 * changes, and get shows the placeholder at once before starting the load. Results are cached in
 * memory and on disk.
 */
package com.melvetra.app;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 异步加载网络图片(Universal Image Loader): 先set占位图, 再get
 */
public class UtilAsyncBitmap {
	private int placeholder;
	private DisplayImageOptions options = options(0);

	/** Universal Image Loader itself is set up by MyApplication.initImageLoader. */
	public void init(Context context) {
	}

	/**
	 * 设置之后每次get的占位图
	 */
	public void set(int placeholderResId) {
		if (placeholderResId != placeholder) {
			placeholder = placeholderResId;
			options = options(placeholderResId);
		}
	}

	public void get(String url, ImageView view) {
		// A zero placeholder means none, so the view keeps what it showed until the load
		// completes.
		if (placeholder != 0) {
			view.setImageResource(placeholder);
		}
		ImageLoader.getInstance().displayImage(url, view, options);
	}

	/** 占位图用于加载中, 空地址和失败; 缓存到内存和磁盘 */
	private static DisplayImageOptions options(int placeholderResId) {
		return new DisplayImageOptions.Builder().showImageOnLoading(placeholderResId)
				.showImageForEmptyUri(placeholderResId).showImageOnFail(placeholderResId).cacheInMemory(true)
				.cacheOnDisk(true).build();
	}
}
