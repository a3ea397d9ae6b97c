/*
 * Mutable record of one order: order and payment serial strings, add time, amount, state, total
 * goods count, shipping fee and a list of MyOrderModel2 entries. Values are stored as given, with
 * no checks.
 */
package com.sylarix.nb25.entity;

import java.util.ArrayList;

public class MyOrderModel1
{
	
	/**
	 * Null until set. The setter keeps the passed list itself, so outside changes to that list are
	 * visible here.
	 */
	private ArrayList<MyOrderModel2> MyOrderModelList2;
	private String order_sn;
	private String pay_sn;
	
	private String add_time;
	
	private String order_amout;
	private String order_state;
	/**
	 * The total is stored on its own; this class never recomputes it from MyOrderModelList2, so
	 * the two can disagree.
	 */
	private String goods_num_total;
	private String order_shipping_fee;

	public ArrayList<MyOrderModel2> getMyOrderModelList2() {
		return MyOrderModelList2;
	}

	public void setMyOrderModelList2(ArrayList<MyOrderModel2> myOrderModelList2) {
		// No this prefix is needed, because the field starts with an upper-case M and the
		// parameter with a lower-case m, and Java treats them as distinct names.
		MyOrderModelList2 = myOrderModelList2;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}
	
	public String getPay_sn() {
		return pay_sn;
	}

	public void setPay_sn(String pay_sn) {
		this.pay_sn = pay_sn;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getOrder_amout() {
		return order_amout;
	}

	public void setOrder_amout(String order_amout) {
		this.order_amout = order_amout;
	}

	public String getOrder_state() {
		return order_state;
	}

	public void setOrder_state(String order_state) {
		this.order_state = order_state;
	}

	public String getGoods_num_total() {
		return goods_num_total;
	}

	public void setGoods_num_total(String goods_num_total) {
		this.goods_num_total = goods_num_total;
	}

	public String getOrder_shipping_fee() {
		return order_shipping_fee;
	}

	public void setOrder_shipping_fee(String order_shipping_fee) {
		this.order_shipping_fee = order_shipping_fee;
	}


	
}
