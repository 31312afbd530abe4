/*
 * Runtime class annotation carrying the expected lowercase hex MD5 of the app's first signing
 * certificate, which SignHelper checks.
 */
package com.fenrilio.helper.sign;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 签名: 值为应用签名证书的MD5
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Sign {
	String value();
}
