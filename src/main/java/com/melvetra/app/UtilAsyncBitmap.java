package com.melvetra.app;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 异步加载网络图片(Universal Image Loader): 先set占位图, 再get
 */
public class UtilAsyncBitmap {
	private Context context;
	private int placeholder;

	public void init(Context context) {
		this.context = context;
	}

	/**
	 * 设置之后每次get的占位图
	 */
	public void set(int placeholderResId) {
		placeholder = placeholderResId;
	}

	public void get(String url, ImageView view) {
		if (placeholder != 0) {
			view.setImageResource(placeholder);
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(placeholder)
				.showImageForEmptyUri(placeholder).showImageOnFail(placeholder).cacheInMemory(true)
				.cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(url, view, options);
	}
}
