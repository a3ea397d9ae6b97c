/*
 * Holds one logistics entry as a time string and a context text, both set and read unchanged.
 */
package com.sylarix.nb25.entity;

public class LogisticsInfo {
	private String l_time;
	private String l_context;

	public String getL_time() {
		return l_time;
	}

	public void setL_time(String l_time) {
		this.l_time = l_time;
	}

	public String getL_context() {
		return l_context;
	}

	public void setL_context(String l_context) {
		this.l_context = l_context;
	}
	
}
