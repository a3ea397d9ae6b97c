/*
 * Holds three strings for a random integer, a current time and a SHA-1 result; it only stores them
 * and computes none of them.
 */
package com.sylarix.nb25.entity;

public class PostPara {

	private String intRan;
	private String timeNow;
	private String sha1Back;

	public String getintRan() {
		return intRan;
	}

	public void setintRan(String re) {
		intRan = re;
	}

	public String gettimeNow() {
		return timeNow;
	}

	public void settimeNow(String re) {
		timeNow = re;
	}

	public String getsha1Back() {
		return sha1Back;
	}

	public void setsha1Back(String re) {
		sha1Back = re;
	}
}
