/*
 * Checks phone number formats with whole-string regular expressions.
 */
package com.sylarix.nb25.utils;

/**
 * 格式校验
 */
public class CommonTools {

	/**
	 * 手机号：1[3-9]开头的11位数字
	 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles.matches("1[3-9]\\d{9}");
	}

	/**
	 * 电话号码：手机号或固定电话（可带区号，如010-12345678）
	 */
	public static boolean isPhoneNumberValid(String phone) {
		// Examples: "010-12345678" and "01012345678" pass as landlines, and "12345678" passes with
		// no area code.
		return isMobileNO(phone) || phone.matches("(0\\d{2,3}-?)?[1-9]\\d{6,7}");
	}
}
