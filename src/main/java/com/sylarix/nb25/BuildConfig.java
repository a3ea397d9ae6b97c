package com.sylarix.nb25;

/*
 * 自动生成的类，包含有关构造配置 - 不要修改！
 */
public final class BuildConfig {
	public static final boolean DEBUG = Boolean.parseBoolean("true");
}
