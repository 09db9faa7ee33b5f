/*
 * One sub-category, tied to its parent through categoryId and carrying a checked flag. Only
 * checked can change after parsing; it is a primitive, so it reads false when the JSON lacks the
 * key.
 */
package com.brisalin.serviceprovider.model.category;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubCategory {

	@Expose
	@SerializedName("id")
	private String id;

	@Expose
	@SerializedName("category_id")
	private String categoryId;

	@Expose
	@SerializedName("sub_category_name")
	private String subCategoryName;

	@Expose
	@SerializedName("checked")
	private boolean checked;

	public String getId() {
		return id;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public String getSubCategoryName() {
		return subCategoryName;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
