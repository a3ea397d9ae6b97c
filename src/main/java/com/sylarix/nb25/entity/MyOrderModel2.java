/*
 * Flat record for one goods line inside an order. It carries order-level fields (id, number,
 * state) and goods-level fields (image, name, count, price) in one object, so every goods line
 * repeats its order's data. Store, evaluation and shipping details are also kept here, and every
 * value is a string as received.
 */
package com.sylarix.nb25.entity;

/**
 * 订单中的一个商品
 */
public class MyOrderModel2 {
	/**
	 * Order-level fields; these are the same on every goods line of one order.
	 */
	private String order_id;
	private String order_sn;
	private String order_state;
	private String goods_id;
	private String goods_image;
	private String goods_name;
	/**
	 * Count, price and amount are strings; no arithmetic happens here, so a reader that needs
	 * totals must parse them.
	 */
	private String goods_num;
	private String goods_price;
	private String goods_type;
	private String goods_amount;
	private String store_id;
	private String store_name;
	/**
	 * Raw evaluation state string; this class gives it no meaning.
	 */
	private String evaluation_state;
	/**
	 * Shipping code, company and fee as received from the order.
	 */
	private String shipping_code;
	private String shipping_company;
	private String shipping_fee;

	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getOrder_sn() {
		return order_sn;
	}
	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}
	public String getOrder_state() {
		return order_state;
	}
	public void setOrder_state(String order_state) {
		this.order_state = order_state;
	}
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
	public String getGoods_num() {
		return goods_num;
	}
	public void setGoods_num(String goods_num) {
		this.goods_num = goods_num;
	}
	public String getGoods_price() {
		return goods_price;
	}
	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}
	public void setGoods_type(String goods_type) {
		this.goods_type = goods_type;
	}
	public String getGoods_amount() {
		return goods_amount;
	}
	public void setGoods_amount(String goods_amount) {
		this.goods_amount = goods_amount;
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
	public String getEvaluation_state() {
		return evaluation_state;
	}
	public void setEvaluation_state(String evaluation_state) {
		this.evaluation_state = evaluation_state;
	}
	public String getShipping_code() {
		return shipping_code;
	}
	public void setShipping_code(String shipping_code) {
		this.shipping_code = shipping_code;
	}
	public String getShipping_company() {
		return shipping_company;
	}
	public void setShipping_company(String shipping_company) {
		this.shipping_company = shipping_company;
	}
	public void setShipping_fee(String shipping_fee) {
		this.shipping_fee = shipping_fee;
	}
}
