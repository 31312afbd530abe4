package com.melvetra.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Picture helpers for the avatar: a downscaled decode, its Base64 JPEG, and the album folder.
 */
public final class PictureUtil {
	private static final int MAX_WIDTH = 480;
	private static final int MAX_HEIGHT = 800;

	private PictureUtil() {
	}

	/**
	 * Decodes the file downscaled by the largest power of two that keeps it at least 480 x 800
	 * (or its own size when smaller). Null when the file is not a picture.
	 */
	public static Bitmap getSmallBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		while (options.outWidth / (sampleSize * 2) >= MAX_WIDTH && options.outHeight / (sampleSize * 2) >= MAX_HEIGHT) {
			sampleSize *= 2;
		}
		options.inSampleSize = sampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * The small bitmap as JPEG, in Base64 without line breaks. Throws when the file cannot be
	 * decoded.
	 */
	public static String bitmapToString(String path) {
		Bitmap bitmap = getSmallBitmap(path);
		if (bitmap == null) {
			throw new IllegalArgumentException("not a picture: " + path);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * Deletes the file at path if it exists; an empty path does nothing.
	 */
	public static void deleteTempFile(String path) {
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	/**
	 * The app's album folder in the external pictures directory, made when missing.
	 */
	public static File getAlbumDir() {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "taojiankang");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
