/*
 * Mutable record of one product list row: id, name, logo, price, sale count, area and a separate
 * goods id, all strings stored unchanged.
 */
package com.sylarix.nb25.entity;

public class ProductionListModel {
	private String pl_id;
	private String pl_name;
	private String pl_logo;
	/**
	 * Price and sale count stay strings, so sorting or arithmetic on them needs parsing first.
	 */
	private String pl_price;
	private String pl_salenum;
	private String pl_area;
	/**
	 * Held apart from pl_id; the class derives neither value from the other.
	 */
	private String goodsidforCollectionclip;

	public String getPl_id() {
		return pl_id;
	}

	public void setPl_id(String pl_id) {
		this.pl_id = pl_id;
	}

	public String getPl_name() {
		return pl_name;
	}

	public void setPl_name(String pl_name) {
		this.pl_name = pl_name;
	}

	public String getPl_logo() {
		return pl_logo;
	}

	public void setPl_logo(String pl_logo) {
		this.pl_logo = pl_logo;
	}

	public String getPl_price() {
		return pl_price;
	}

	public void setPl_price(String pl_price) {
		this.pl_price = pl_price;
	}

	public String getPl_salenum() {
		return pl_salenum;
	}

	public void setPl_salenum(String pl_salenum) {
		this.pl_salenum = pl_salenum;
	}

	public String getPl_area() {
		return pl_area;
	}

	public void setPl_area(String pl_area) {
		this.pl_area = pl_area;
	}

	public String getGoodsidforCollectionclip() {
		return goodsidforCollectionclip;
	}

	public void setGoodsidforCollectionclip(String goodsidforCollectionclip) {
		this.goodsidforCollectionclip = goodsidforCollectionclip;
	}
	
}
