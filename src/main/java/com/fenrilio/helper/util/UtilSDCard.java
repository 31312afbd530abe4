/*
 * Returns the external storage directory path with a trailing separator, so callers can append a
 * file name directly.
 */
package com.fenrilio.helper.util;

import android.os.Environment;

import java.io.File;

/**
 * SD卡工具
 */
public final class UtilSDCard {

	private UtilSDCard() {
	}

	/**
	 * @return SD卡路径, 以分隔符结尾
	 */
	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getPath() + File.separator;
	}
}
