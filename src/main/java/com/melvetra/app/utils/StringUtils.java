package com.melvetra.app.utils;

/**
 * String helpers.
 */
public final class StringUtils {

	private StringUtils() {
	}

	/**
	 * Removes every space, tab, carriage return and line feed, since the result goes into a URL
	 * query. Null gives "".
	 */
	public static String replaceBlank(String text) {
		return text == null ? "" : text.replaceAll("[ \t\r\n]", "");
	}
}
