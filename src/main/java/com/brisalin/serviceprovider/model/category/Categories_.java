/*
 * Middle level of the category tree: the "category" array of Category items, null when the key is
 * absent.
 */
package com.brisalin.serviceprovider.model.category;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Categories_ {

	@Expose
	@SerializedName("category")
	private List<Category> category;

	public List<Category> getCategory() {
		return category;
	}
}
