/*
 * Keeps one Activity reference in a static field so it can be reached without passing it around.
 */
package com.sylarix.nb25.utils;

import android.app.Activity;

/**
 * 保存MyOrderActivity实例
 */
public class MyOrderFactory {
	public static Activity MyOrderActivity;
}
