/*
 * Checks that the target's @Sign value equals the MD5 of the app's first signing certificate,
 * written as lowercase hex.
 */
package com.fenrilio.helper.sign;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

/**
 * 签名校验: 类上的 @Sign 值须等于应用签名证书的MD5
 */
public final class SignHelper {

	private SignHelper() {
	}

	/**
	 * Returns false when the annotation or the signatures are missing, and when any step throws,
	 * so only an exact match returns true.
	 */
	@SuppressWarnings("deprecation")
	public static boolean sign(Context context, Object target) {
		try {
			Sign sign = target.getClass().getAnnotation(Sign.class);
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (sign == null || info.signatures == null || info.signatures.length == 0) {
				return false;
			}
			byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff and formatting with %02x gives two lowercase digits per byte,
				// 32 characters in all, compared case-sensitively.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString().equals(sign.value());
		} catch (Exception e) {
			return false;
		}
	}
}
