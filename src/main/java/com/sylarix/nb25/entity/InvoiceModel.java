/*
 * Mutable record of one invoice option: an id, content, a selected title, invoice content text and
 * a checked flag.
 */
package com.sylarix.nb25.entity;

public class InvoiceModel {
	private String inv_id;
	/**
	 * content and inv_content are two separate strings; nothing here keeps them in step.
	 */
	private String content;
	private String inv_title_select;
	private String inv_content;
	/**
	 * Starts false and is read through getInv_checked rather than an is-prefixed getter.
	 */
	private boolean inv_checked = false;

	public String getInv_id() {
		return inv_id;
	}

	public void setInv_id(String inv_id) {
		this.inv_id = inv_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getInv_title_select() {
		return inv_title_select;
	}

	public void setInv_title_select(String inv_title_select) {
		this.inv_title_select = inv_title_select;
	}

	public String getInv_content() {
		return inv_content;
	}

	public void setInv_content(String inv_content) {
		this.inv_content = inv_content;
	}

	public boolean getInv_checked() {
		return inv_checked;
	}

	public void setInv_checked(boolean inv_checked) {
		this.inv_checked = inv_checked;
	}

}
