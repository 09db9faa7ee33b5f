/*
 * One service category with its image fields and a nested sub-category list, read from JSON by
 * Gson. Gson builds it through the implicit no-argument constructor, which runs the field
 * initializer. So when the JSON has no sub_categories key, subCategories is still an empty
 * SubCategories object, but its inner list is then null.
 */
package com.brisalin.serviceprovider.model.category;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Category {

	@Expose
	@SerializedName("id")
	private String id;

	@Expose
	@SerializedName("category_name")
	private String categoryName;

	@Expose
	@SerializedName("category_image")
	private String categoryImage;

	@Expose
	@SerializedName("category_path")
	private String categoryPath;

	/**
	 * This is a primitive, so a missing key leaves it false; setChecked changes only this object
	 * in memory.
	 */
	@Expose
	@SerializedName("checked")
	private boolean checked;

	/**
	 * Because of this default, a category parsed without sub-categories yields a non-null holder
	 * whose getSubCategory() returns null.
	 */
	@Expose
	@SerializedName("sub_categories")
	private SubCategories subCategories = new SubCategories();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryImage() {
		return categoryImage;
	}

	public void setCategoryImage(String categoryImage) {
		this.categoryImage = categoryImage;
	}

	public String getCategoryPath() {
		return categoryPath;
	}

	public void setCategoryPath(String categoryPath) {
		this.categoryPath = categoryPath;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public SubCategories getSubCategories() {
		return subCategories;
	}

	public void setSubCategories(SubCategories subCategories) {
		this.subCategories = subCategories;
	}
}
