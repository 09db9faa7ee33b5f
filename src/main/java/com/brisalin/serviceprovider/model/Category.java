/*
 * Read-only holder pairing a name with an int resource id and a flag for showing an arrow.
 */
package com.brisalin.serviceprovider.model;

public class Category {

	private int resId;
	private String name;
	private boolean showArrow;

	/**
	 * Argument order is name, resource id, flag, which differs from the field order.
	 */
	public Category(String name, int resId, boolean showArrow) {
		this.name = name;
		this.resId = resId;
		this.showArrow = showArrow;
	}

	public String getName() {
		return name;
	}

	public int getResId() {
		return resId;
	}

	public boolean isShowArrow() {
		return showArrow;
	}

}
