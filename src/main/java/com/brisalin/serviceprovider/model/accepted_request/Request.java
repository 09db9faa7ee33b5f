package com.brisalin.serviceprovider.model.accepted_request;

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
	@SerializedName("estimate")
	private String estimate;

	@Expose
	@SerializedName("client_name")
	private String clientName;

	@Expose
	@SerializedName("client_cell_number")
	private String clientCellNumber;

	@Expose
	@SerializedName("images")
	private List<String> images;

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

	public String getEstimate() {
		return estimate;
	}

	public String getClientName() {
		return clientName;
	}

	public String getClientCellNumber() {
		return clientCellNumber;
	}

	public List<String> getImages() {
		return images;
	}
}
