/*
 * Mutable, serializable record of a user's profile and session data: a numeric id, names, avatar,
 * contact and area fields, money, several order-status strings, a session id and an access token.
 * Accessors are plain field reads and writes with no checks.
 */
package com.sylarix.nb25.entity;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so Java derives one from the class shape. Adding, removing or
 * retyping fields changes that value and breaks reading instances serialized before the change.
 */
public class UserInfo implements Serializable {
	/**
	 * The only primitive field, so it reads 0 until set, while every String field reads null.
	 */
	private int id;
	
	private String username;
	
	private String true_name;
	
	private String avatar;
	
	private String sex;
	
	private String birthday;
	
	private String email;
	
	private String mobile;
	
	private String qq;
	
	private String areainfo;
	
	private String money;
	
	/**
	 * nopay, waitsend, okpay, Waitreceive and evaluationpay are stored as strings, so any numeric
	 * use needs parsing first.
	 */
	private String nopay;
	
	private String waitsend;
	
	private String okpay;
	
	private String Waitreceive;
	
	private String evaluationpay;
	
	private String sessionid;
	
	private String nickname;
	
	private String access_token;
	
	/**
	 * Most accessors use a get_ or set_ prefix with an underscore. getNickname, setNickname,
	 * getAccess_token and setAccess_token do not, so check the accessor name for each field.
	 */
	public int get_id() {
		return id;
	}
	
	public void set_id(int id) {
		this.id = id;
	}
	
	public String get_sessionid() {
		return sessionid;
	}
	
	public void set_sessionid(String sessionid) {
		this.sessionid = sessionid;
	}
	
	public String get_username() {
		return username;
	}
	
	public void set_username(String username) {
		this.username = username;
	}
	
	public String get_true_name() {
		return true_name;
	}
	
	public void set_true_name(String true_name) {
		this.true_name = true_name;
	}
	
	public String get_avatar() {
		return avatar;
	}
	
	public void set_avatar(String avatar) {
		this.avatar = avatar;
	}
	
	public String get_sex() {
		return sex;
	}
	
	public void set_sex(String sex) {
		this.sex = sex;
	}
	
	public String get_birthday() {
		return birthday;
	}
	
	public void set_birthday(String birthday) {
		this.birthday = birthday;
	}
	
	public String get_email() {
		return email;
	}
	
	public void set_email(String email) {
		this.email = email;
	}
	
	public String get_mobile() {
		return mobile;
	}
	
	public void set_mobile(String mobile) {
		this.mobile = mobile;
	}
	
	public String get_qq() {
		return qq;
	}
	
	public void set_qq(String qq) {
		this.qq = qq;
	}
	
	public String get_areainfo() {
		return areainfo;
	}
	
	public void set_areainfo(String areainfo) {
		this.areainfo = areainfo;
	}
	
	public String get_money() {
		return money;
	}
	
	public void set_money(String money) {
		this.money = money;
	}
	
	public String get_nopay() {
		return nopay;
	}
	
	public void set_nopay(String nopay) {
		this.nopay = nopay;
	}
	
	public String get_waitsend() {
		return waitsend;
	}
	
	public void set_waitsend(String waitsend) {
		this.waitsend = waitsend;
	}
	
	public String get_okpay() {
		return okpay;
	}
	
	public void set_okpay(String okpay) {
		this.okpay = okpay;
	}
	
	public String get_Waitreceive() {
		return Waitreceive;
	}
	
	public void set_Waitreceive(String waitreceive) {
		// No this prefix is needed: the field Waitreceive and the parameter waitreceive differ
		// only in case, which Java treats as distinct names.
		Waitreceive = waitreceive;
	}
	
	public String get_evaluationpay() {
		return evaluationpay;
	}
	
	public void set_evaluationpay(String evaluationpay) {
		this.evaluationpay = evaluationpay;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
	
	
}
