/*
 * One area entry with its id, display name and the id of the area it sits under, all kept as
 * strings.
 */
package com.sylarix.nb25.entity;

/**
 * 省 / 市 / 区 一项
 */
public class CountryAddressList {
	private String area_id;
	private String area_name;
	private String area_parent_id;

	public String getArea_id() {
		return area_id;
	}
	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}
	public String getArea_name() {
		return area_name;
	}
	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}
	public void setArea_parent_id(String area_parent_id) {
		this.area_parent_id = area_parent_id;
	}
}
