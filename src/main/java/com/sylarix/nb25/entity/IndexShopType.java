/*
 * Pairs one home-page section title with its list of IndexShopModel entries; the list is stored
 * and returned by reference.
 */
package com.sylarix.nb25.entity;

import java.util.ArrayList;

/**
 * 首页推荐分类: 标题及其条目
 */
public class IndexShopType {
	private String typename;
	private ArrayList<IndexShopModel> ShopModel;

	public String getTypename() {
		return typename;
	}
	public void setTypename(String typename) {
		this.typename = typename;
	}
	public ArrayList<IndexShopModel> getShopModel() {
		return ShopModel;
	}
	public void setShopModel(ArrayList<IndexShopModel> ShopModel) {
		this.ShopModel = ShopModel;
	}
}
