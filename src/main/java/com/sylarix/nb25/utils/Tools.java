/*
 * Reports whether external storage is mounted, by comparing its current state.
 */
package com.sylarix.nb25.utils;

import android.os.Environment;

public class Tools {

	/**
	 * 是否有可用的存储卡
	 */
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
