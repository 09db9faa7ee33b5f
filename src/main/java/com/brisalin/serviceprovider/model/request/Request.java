/*
 * A client's service request as read from JSON, with read-only fields. The accepted_request
 * Request extends it with the estimate and the client's cell number, so both list answers share
 * these getters. images is a list of strings taken from the JSON array and is null when the key is
 * absent. isAccepted is text, not a boolean.
 */
package com.brisalin.serviceprovider.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Request {

	@Expose
	@SerializedName("id")
	private String id;

	@Expose
	@SerializedName("description")
	private String description;

	@Expose
	@SerializedName("category_name")
	private String categoryName;

	/**
	 * The category image comes as two parts, a path and a name, kept apart; any joining is left to
	 * the caller.
	 */
	@Expose
	@SerializedName("category_img_path")
	private String categoryImgPath;

	@Expose
	@SerializedName("category_img_name")
	private String categoryImgName;

	@Expose
	@SerializedName("city_name")
	private String cityName;

	@Expose
	@SerializedName("client_name")
	private String clientName;

	@Expose
	@SerializedName("images")
	private List<String> images;

	@Expose
	@SerializedName("is_accepted")
	private String isAccepted;

	public String getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getCategoryImgPath() {
		return categoryImgPath;
	}

	public String getCategoryImgName() {
		return categoryImgName;
	}

	public String getCityName() {
		return cityName;
	}

	public String getClientName() {
		return clientName;
	}

	public List<String> getImages() {
		return images;
	}

	public String getIsAccepted() {
		return isAccepted;
	}
}
