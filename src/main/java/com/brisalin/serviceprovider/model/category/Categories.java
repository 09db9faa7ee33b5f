/*
 * Outer holder of the category tree: the key "categories" wraps a Categories_, whose list holds
 * each Category.
 */
package com.brisalin.serviceprovider.model.category;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Categories {

	@Expose
	@SerializedName("categories")
	private Categories_ categories;

	public Categories_ getCategories() {
		return categories;
	}
}
