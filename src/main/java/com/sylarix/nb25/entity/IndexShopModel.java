/*
 * Holds one recommended entry for the home page. Fields for both goods and store are present so
 * one class can carry either kind, and rtype tells which group applies.
 */
package com.sylarix.nb25.entity;

/**
 * 首页推荐的商品或店铺 (rtype "1" 商品, "2" 店铺)
 */
public class IndexShopModel {
	private String rname;
	/**
	 * A type code kept as a string, so callers compare it as text, not as a number.
	 */
	private String rtype;
	private String recommend_id;
	/**
	 * Image path for the entry, set no matter which kind it is.
	 */
	private String backup_img;
	private String goods_id;
	private String goods_name;
	private String goods_price;
	private String store_id;
	private String store_name;

	public void setRname(String rname) {
		this.rname = rname;
	}
	public String getRtype() {
		return rtype;
	}
	public void setRtype(String rtype) {
		this.rtype = rtype;
	}
	public void setRecommend_id(String recommend_id) {
		this.recommend_id = recommend_id;
	}
	public String getBackup_img() {
		return backup_img;
	}
	public void setBackup_img(String backup_img) {
		this.backup_img = backup_img;
	}
	public String getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}
	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}
	public String getStore_id() {
		return store_id;
	}
	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}
	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}
}
