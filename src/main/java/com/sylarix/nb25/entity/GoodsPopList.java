/*
 * Mutable pair made of a key (id and text) and a chosen value (id and text), plus two boolean
 * flags.
 */
package com.sylarix.nb25.entity;

public class GoodsPopList
{
	private String key_id;
	
	private String key_text;
	
	/**
	 * The value id and value text start as empty strings rather than null, while the key id and
	 * key text start null.
	 */
	private String value_id = "";
	
	private String value_text = "";
	
	/**
	 * Both flags start false. One is read with getIfhavemorevalue and the other with
	 * isIf_sup_spec, so their getter prefixes differ.
	 */
	private boolean ifhavemorevalue = false;
	
	private boolean if_sup_spec = false;
	
	public String getKey_id() {
		return key_id;
	}
	
	public void setKey_id(String key_id) {
		this.key_id = key_id;
	}
	
	public String getKey_text() {
		return key_text;
	}
	
	public void setKey_text(String key_text) {
		this.key_text = key_text;
	}
	
	public String getValue_id() {
		return value_id;
	}
	
	public void setValue_id(String value_id) {
		this.value_id = value_id;
	}
	
	public String getValue_text() {
		return value_text;
	}
	
	public void setValue_text(String value_text) {
		this.value_text = value_text;
	}
	
	public boolean getIfhavemorevalue() {
		return ifhavemorevalue;
	}
	
	public void setIfhavemorevalue(boolean ifhavemorevalue) {
		this.ifhavemorevalue = ifhavemorevalue;
	}

	public boolean isIf_sup_spec() {
		return if_sup_spec;
	}

	public void setIf_sup_spec(boolean if_sup_spec) {
		this.if_sup_spec = if_sup_spec;
	}
	
	
}
