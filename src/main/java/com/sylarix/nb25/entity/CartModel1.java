/*
 * Holds one shop's group in the cart: its id, name, total price and count kept as strings, a
 * selection flag, and the list of CartModel2 goods that belong to that shop.
 */
package com.sylarix.nb25.entity;

import java.util.ArrayList;

/**
 * 购物车中的一个店铺分组
 */
public class CartModel1 {
	private String shop_id;
	private String shop_name;
	private String shop_price;
	private String shop_num;
	/**
	 * Selection state of the whole shop group; false until set.
	 */
	private boolean shop_check;
	/**
	 * The list is stored and returned as given, so changes made through getGoodModel change this
	 * group's goods.
	 */
	private ArrayList<CartModel2> GoodModel;

	public String getShop_id() {
		return shop_id;
	}
	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}
	public String getShop_name() {
		return shop_name;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
	public String getShop_price() {
		return shop_price;
	}
	public void setShop_price(String shop_price) {
		this.shop_price = shop_price;
	}
	public String getShop_num() {
		return shop_num;
	}
	public boolean getShop_check() {
		return shop_check;
	}
	public void setShop_check(boolean shop_check) {
		this.shop_check = shop_check;
	}
	public ArrayList<CartModel2> getGoodModel() {
		return GoodModel;
	}
	public void setGoodModel(ArrayList<CartModel2> GoodModel) {
		this.GoodModel = GoodModel;
	}
}
