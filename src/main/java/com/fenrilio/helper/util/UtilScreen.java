/*
 * Reads the current display metrics and returns the screen width and height in pixels as a
 * two-element array, width first.
 */
package com.fenrilio.helper.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕工具
 */
public final class UtilScreen {

	private UtilScreen() {
	}

	/**
	 * @return {宽, 高} 像素
	 */
	public static int[] screenSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}
}
