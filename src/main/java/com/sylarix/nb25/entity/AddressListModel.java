/*
 * Mutable record of one delivery address: ids, receiver name, street address, mobile and landline
 * phones, area id and area text, postcode, and a default flag. Each setter stores its argument
 * unchanged and each getter returns the stored value, with no validation.
 */
package com.sylarix.nb25.entity;

public class AddressListModel {
	private String address_id;
	private String address_receiver_name;
	private String address_receiver_address;
	private String address_receiver_mob_phone;
	private String address_receiver_tel_phone;
	/**
	 * The only primitive field, starting false; every String field starts null until set.
	 */
	private boolean address_ifdefault = false;
	/**
	 * The area id and the area text are separate strings; setting one never updates the other, so
	 * the two can disagree.
	 */
	private String address_receiver_areaid;
	private String address_receiver_areainfo;
	/**
	 * The postcode and both phone numbers are plain strings, so leading zeros and any formatting
	 * are kept exactly as given.
	 */
	private String address_receiver_postcode;

	public String getAddress_id() {
		return address_id;
	}

	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}

	public String getAddress_receiver_name() {
		return address_receiver_name;
	}

	public void setAddress_receiver_name(String address_receiver_name) {
		this.address_receiver_name = address_receiver_name;
	}

	public String getAddress_receiver_address() {
		return address_receiver_address;
	}

	public void setAddress_receiver_address(String address_receiver_address) {
		this.address_receiver_address = address_receiver_address;
	}

	/**
	 * This boolean getter uses the get prefix rather than is.
	 */
	public boolean getAddress_ifdefault() {
		return address_ifdefault;
	}

	public void setAddress_ifdefault(boolean address_ifdefault) {
		this.address_ifdefault = address_ifdefault;
	}

	public String getAddress_receiver_mob_phone() {
		return address_receiver_mob_phone;
	}

	public void setAddress_receiver_mob_phone(String address_receiver_mob_phone) {
		this.address_receiver_mob_phone = address_receiver_mob_phone;
	}

	public String getAddress_receiver_areainfo() {
		return address_receiver_areainfo;
	}

	public void setAddress_receiver_areainfo(String address_receiver_areainfo) {
		this.address_receiver_areainfo = address_receiver_areainfo;
	}

	public String getAddress_receiver_areaid() {
		return address_receiver_areaid;
	}

	public void setAddress_receiver_areaid(String address_receiver_areaid) {
		this.address_receiver_areaid = address_receiver_areaid;
	}

	public String getAddress_receiver_postcode() {
		return address_receiver_postcode;
	}

	public void setAddress_receiver_postcode(String address_receiver_postcode) {
		this.address_receiver_postcode = address_receiver_postcode;
	}

	public String getAddress_receiver_tel_phone() {
		return address_receiver_tel_phone;
	}

	public void setAddress_receiver_tel_phone(String address_receiver_tel_phone) {
		this.address_receiver_tel_phone = address_receiver_tel_phone;
	}

}
