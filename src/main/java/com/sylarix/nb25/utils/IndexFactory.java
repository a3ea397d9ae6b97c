/*
 * Keeps one Activity reference in a static field so it can be reached without passing it around.
 */
package com.sylarix.nb25.utils;

import android.app.Activity;

/**
 * 保存IndexActivity实例
 */
public class IndexFactory {
	public static Activity IndexActivity;
}
