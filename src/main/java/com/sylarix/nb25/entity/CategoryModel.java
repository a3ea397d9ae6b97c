/*
 * Mutable holder of four category strings (id, name, parent id and logo), each with a plain getter
 * and setter and no checks.
 */
package com.sylarix.nb25.entity;

public class CategoryModel {
	private String gc_id;
	private String gc_name;
	/**
	 * The parent id is only a string; nothing here links it to another instance.
	 */
	private String gc_parent_id;
	private String gc_logo;

	public String get_gc_id() {
		return gc_id;
	}

	public void set_gc_id(String gc_id) {
		this.gc_id = gc_id;
	}

	public String get_gc_name() {
		return gc_name;
	}

	public void set_gc_name(String gc_name) {
		this.gc_name = gc_name;
	}

	public String get_gc_parent_id() {
		return gc_parent_id;
	}

	public void set_gc_parent_id(String gc_parent_id) {
		this.gc_parent_id = gc_parent_id;
	}

	public String get_gc_logo() {
		return gc_logo;
	}

	public void set_gc_logo(String gc_logo) {
		this.gc_logo = gc_logo;
	}

}
