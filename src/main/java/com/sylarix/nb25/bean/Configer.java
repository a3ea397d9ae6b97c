/*
 * Holds two compile-time constants: a server host name and a debug flag fixed at true.
 */
package com.sylarix.nb25.bean;

public class Configer {

	public static final String SERVER_HOST = "m.appserver.example";

	public static final boolean DEBUG = true;

}
