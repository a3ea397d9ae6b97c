/*
 * Returns the MD5 of a string's UTF-8 bytes as 32 lowercase hex digits, zero-padded through an
 * unsigned BigInteger.
 */
package com.sylarix.nb25.task;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 请求辅助类
 */
public class PostBack {

	/**
	 * 字符串的MD5（小写十六进制）
	 */
	public static String stringToMD5(String str) throws Exception {
		byte[] b = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, b));
	}
}
