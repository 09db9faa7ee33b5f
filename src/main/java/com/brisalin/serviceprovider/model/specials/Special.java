/*
 * One special offer as read from JSON, with only getters. It implements Serializable, so Java
 * serialization can write it whole; every field is a String, which is serializable too.
 */
package com.brisalin.serviceprovider.model.specials;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Special implements Serializable {

	@Expose
	@SerializedName("id")
	private String id;

	@Expose
	@SerializedName("title")
	private String title;

	@Expose
	@SerializedName("description")
	private String description;

	/**
	 * The amount is text, so any arithmetic needs the caller to parse it.
	 */
	@Expose
	@SerializedName("amount")
	private String amount;

	/**
	 * Cities come as single strings, with names and ids in separate fields. This class does not
	 * split them, so turning them into a list is the caller's work.
	 */
	@Expose
	@SerializedName("city_names")
	private String cityNames;

	@Expose
	@SerializedName("city_ids")
	private String cityIds;

	/**
	 * The sub-category is given by both id and name, but the category only by name.
	 */
	@Expose
	@SerializedName("sub_category_id")
	private String subCategoryId;

	@Expose
	@SerializedName("category_name")
	private String categoryName;

	@Expose
	@SerializedName("sub_category_name")
	private String subCategoryName;

	@Expose
	@SerializedName("image_path")
	private String imagePath;

	@Expose
	@SerializedName("image_name")
	private String imageName;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getAmount() {
		return amount;
	}

	public String getCityNames() {
		return cityNames;
	}

	public String getCityIds() {
		return cityIds;
	}

	public String getSubCategoryId() {
		return subCategoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getSubCategoryName() {
		return subCategoryName;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String getImageName() {
		return imageName;
	}
}
