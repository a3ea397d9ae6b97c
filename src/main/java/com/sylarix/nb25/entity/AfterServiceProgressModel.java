/*
 * Mutable record of one progress step, holding a time, a person and content text as strings that
 * are set and read without checks.
 */
package com.sylarix.nb25.entity;

public class AfterServiceProgressModel {
	private String p_addtime;
	private String p_people;
	private String p_content;

	public String getP_addtime() {
		return p_addtime;
	}

	public void setP_addtime(String p_addtime) {
		this.p_addtime = p_addtime;
	}

	public String getP_people() {
		return p_people;
	}

	public void setP_people(String p_people) {
		this.p_people = p_people;
	}

	public String getP_content() {
		return p_content;
	}

	public void setP_content(String p_content) {
		this.p_content = p_content;
	}
}
