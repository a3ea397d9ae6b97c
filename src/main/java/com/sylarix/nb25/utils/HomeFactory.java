/*
 * Holds HomeActivity in a static field so Function.backtohome can switch its tab without a
 * reference being passed.
 */
package com.sylarix.nb25.utils;

import android.app.Activity;

/**
 * 保存HomeActivity实例，由HomeActivity赋值
 */
public class HomeFactory {
	public static Activity HomeActivity;
}
