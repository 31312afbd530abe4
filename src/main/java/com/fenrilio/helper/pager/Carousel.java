/*
 * Abstract FrameLayout for paged item displays. Subclasses build pages in setItemList and call
 * itemClick and itemSelected, which forward to the listener only when one is set.
 */
package com.fenrilio.helper.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.List;

/**
 * 轮播基类
 */
public abstract class Carousel<T> extends FrameLayout {
	protected OnCarouselItemListener<T> listener;

	public Carousel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置数据并重建页面
	 */
	public abstract void setItemList(List<T> items);

	public void setOnCarouselItemListener(OnCarouselItemListener<T> listener) {
		this.listener = listener;
	}

	/** 通知点击 */
	protected void itemClick(T item) {
		if (listener != null) {
			listener.onCarouselItemClick(item);
		}
	}

	/** 通知翻页 */
	protected void itemSelected(int position, T item) {
		if (listener != null) {
			listener.onCarouselItemSelected(position, item);
		}
	}

	/**
	 * 轮播监听
	 */
	public static class OnCarouselItemListener<T> {
		public void onCarouselItemClick(T item) {
		}

		public void onCarouselItemSelected(int position, T item) {
		}
	}
}
