/*
 * Holds a Category's "sub_category" array. The list stays null until the JSON or setSubCategory
 * fills it, so a Category parsed without that key yields null here.
 */
package com.brisalin.serviceprovider.model.category;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubCategories {

	@Expose
	@SerializedName("sub_category")
	private List<SubCategory> subCategory;

	public List<SubCategory> getSubCategory() {
		return subCategory;
	}

	public void setSubCategory(List<SubCategory> subCategory) {
		this.subCategory = subCategory;
	}
}
