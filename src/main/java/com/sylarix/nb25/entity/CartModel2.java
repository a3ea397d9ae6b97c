/*
 * Plain data holder for one goods line in the cart or in an order; every server value is kept as a
 * String, and only the selection flag is a boolean.
 */
package com.sylarix.nb25.entity;

/**
 * 购物车 / 订单中的一个商品
 */
public class CartModel2 {
	private String cart_id;
	private String good_id;
	private String good_name;
	private String good_image;
	/**
	 * Quantity and price stay as strings, so any code that adds or multiplies them must parse them
	 * first.
	 */
	private String good_num;
	private String good_price;
	/**
	 * State, storage, verify and is_del hold the raw strings from the server; this class neither
	 * checks nor interprets their values.
	 */
	private String goods_state;
	private String goods_storage;
	private String goods_verify;
	private String is_del;
	/**
	 * Whether this line is selected in the cart; false until set.
	 */
	private boolean good_check;
	/**
	 * The store fields repeat the owning shop's data on each line, so a line still carries its
	 * store on its own.
	 */
	private String store_id;
	private String store_name;
	private String goods_freight;

	public String getCart_id() {
		return cart_id;
	}
	public void setCart_id(String cart_id) {
		this.cart_id = cart_id;
	}
	public String getGood_id() {
		return good_id;
	}
	public void setGood_id(String good_id) {
		this.good_id = good_id;
	}
	public String getGood_name() {
		return good_name;
	}
	public void setGood_name(String good_name) {
		this.good_name = good_name;
	}
	public String getGood_image() {
		return good_image;
	}
	public void setGood_image(String good_image) {
		this.good_image = good_image;
	}
	public String getGood_num() {
		return good_num;
	}
	public void setGood_num(String good_num) {
		this.good_num = good_num;
	}
	public String getGood_price() {
		return good_price;
	}
	public void setGood_price(String good_price) {
		this.good_price = good_price;
	}
	public String getGoods_state() {
		return goods_state;
	}
	public void setGoods_state(String goods_state) {
		this.goods_state = goods_state;
	}
	public String getGoods_storage() {
		return goods_storage;
	}
	public void setGoods_storage(String goods_storage) {
		this.goods_storage = goods_storage;
	}
	public void setGoods_verify(String goods_verify) {
		this.goods_verify = goods_verify;
	}
	public String getIs_del() {
		return is_del;
	}
	public void setIs_del(String is_del) {
		this.is_del = is_del;
	}
	public boolean getGood_check() {
		return good_check;
	}
	public void setGood_check(boolean good_check) {
		this.good_check = good_check;
	}
	public void setStore_id(String store_id) {
		this.store_id = store_id;
	}
	public String getStore_name() {
		return store_name;
	}
	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}
	public void setGoods_freight(String goods_freight) {
		this.goods_freight = goods_freight;
	}
}
