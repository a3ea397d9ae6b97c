/*
 * Holds one search entry as an id string and a text string, each with a getter and setter.
 */
package com.sylarix.nb25.entity;

public class SearchMsgModel {
	private String s_str;

	private String s_id;

	public String getS_id() {
		return s_id;
	}

	public void setS_id(String s_id) {
		this.s_id = s_id;
	}

	public String getS_str() {
		return s_str;
	}

	public void setS_str(String s_str) {
		this.s_str = s_str;
	}
}
