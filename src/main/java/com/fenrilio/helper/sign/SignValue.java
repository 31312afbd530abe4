package com.fenrilio.helper.sign;

/**
 * 签名
 * 
 */
public class SignValue {
	/**
	 * 签名校验
	 */
	public static final String value = "f2034a9e6631c13c7fa56c13c6f377fb";
}
