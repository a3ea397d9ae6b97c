/*
 * Mutable record of one goods item: id, name, price, comment count and score, seller contact and
 * shop details, a main image URL, a list of image URLs and one more id. Every value that looks
 * numeric is kept as a string, and setters store their arguments without checks.
 */
package com.sylarix.nb25.entity;

import java.util.List;

public class GoodModel {
	
	private String g_id;
	private String g_name;
	private String g_price;
	/**
	 * g_commondnum and g_commondid are separate fields; setting one does not change the other.
	 */
	private String g_commondnum;
	private String g_score;
	private String g_linkman;
	private String g_linktel;
	private String g_shopname;
	private String g_shoplogourl;
	/**
	 * The main image URL is held apart from g_imgurls, so it need not appear in that list.
	 */
	private String g_main_imgurl;
	private List<String> g_imgurls;
	private String g_commondid;
	
	public String getG_id() {
		return g_id;
	}
	public void setG_id(String g_id) {
		this.g_id = g_id;
	}
	public String getG_name() {
		return g_name;
	}
	public void setG_name(String g_name) {
		this.g_name = g_name;
	}
	public String getG_price() {
		return g_price;
	}
	public void setG_price(String g_price) {
		this.g_price = g_price;
	}
	public String getG_commondid() {
		return g_commondid;
	}
	public void setG_commondid(String g_commondid) {
		this.g_commondid = g_commondid;
	}
	public String getG_commondnum() {
		return g_commondnum;
	}
	public void setG_commondnum(String g_commondnum) {
		this.g_commondnum = g_commondnum;
	}
	public String getG_score() {
		return g_score;
	}
	public void setG_score(String g_score) {
		this.g_score = g_score;
	}
	public String getG_linkman() {
		return g_linkman;
	}
	public void setG_linkman(String g_linkman) {
		this.g_linkman = g_linkman;
	}
	public String getG_linktel() {
		return g_linktel;
	}
	public void setG_linktel(String g_linktel) {
		this.g_linktel = g_linktel;
	}
	public String getG_shopname() {
		return g_shopname;
	}
	public void setG_shopname(String g_shopname) {
		this.g_shopname = g_shopname;
	}
	public String getG_shoplogourl() {
		return g_shoplogourl;
	}
	public void setG_shoplogourl(String g_shoplogourl) {
		this.g_shoplogourl = g_shoplogourl;
	}
	public String getG_main_imgurl() {
		return g_main_imgurl;
	}
	public void setG_main_imgurl(String g_main_imgurl) {
		this.g_main_imgurl = g_main_imgurl;
	}
	public List<String> getG_imgurls() {
		return g_imgurls;
	}
	/**
	 * Keeps the list reference as given, so later changes made through the caller's list, or
	 * through the list the getter returns, show up here. A null list is accepted.
	 */
	public void setG_imgurls(List<String> g_imgurls) {
		this.g_imgurls = g_imgurls;
	}
	
	
}
