/*
 * Holds one browsing-history record; HistoryListAdapter reads its image, name, price and time to
 * fill a row.
 */
package com.sylarix.nb25.entity;

/**
 * 浏览记录
 */
public class HistoryModel {
	private String goods_id;
	private String goods_image;
	private String goods_name;
	private String goods_price;
	/**
	 * Viewing time as display text; it is shown as is, with no date parsing.
	 */
	private String time;
	/**
	 * Record id of the history entry itself, separate from goods_id.
	 */
	private String id;

	public String getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public String getGoods_image() {
		return goods_image;
	}
	public void setGoods_image(String goods_image) {
		this.goods_image = goods_image;
	}
	public String getGoods_name() {
		return goods_name;
	}
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}
	public String getGoods_price() {
		return goods_price;
	}
	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setId(String id) {
		this.id = id;
	}
}
