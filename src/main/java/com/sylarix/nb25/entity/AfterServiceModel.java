/*
 * Mutable record of one after-sale service entry holding an id, a goods name, a state and an add
 * time, all strings stored and returned unchanged.
 */
package com.sylarix.nb25.entity;

public class AfterServiceModel {
	private String as_id;
	private String as_goodname;
	/**
	 * State is free text here; no set of allowed values is checked.
	 */
	private String as_state;
	private String as_addtime;

	public String getAs_id() {
		return as_id;
	}

	public void setAs_id(String as_id) {
		this.as_id = as_id;
	}

	public String getAs_goodname() {
		return as_goodname;
	}

	public void setAs_goodname(String as_goodname) {
		this.as_goodname = as_goodname;
	}

	public String getAs_state() {
		return as_state;
	}

	public void setAs_state(String as_state) {
		this.as_state = as_state;
	}

	public String getAs_addtime() {
		return as_addtime;
	}

	public void setAs_addtime(String as_addtime) {
		this.as_addtime = as_addtime;
	}
}
