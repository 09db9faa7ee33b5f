/*
 * One city, either read by Gson or built by hand from just an id and a name, with a checked flag
 * that can be changed after creation.
 */
package com.brisalin.serviceprovider.model.city;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class City {

	@Expose
	@SerializedName("id")
	private String id;

	@Expose
	@SerializedName("city_name")
	private String cityName;

	@Expose
	@SerializedName("city_image_path")
	private String cityImagePath;

	@Expose
	@SerializedName("city_image_name")
	private String cityImageName;

	@Expose
	@SerializedName("checked")
	private boolean checked;

	/**
	 * Gson creates instances through this no-argument constructor.
	 */
	public City() {
	}

	/**
	 * For a city made this way the image fields stay null and checked stays false, as in the
	 * adapter test's two hand-made cities.
	 */
	public City(String id, String cityName) {
		this.id = id;
		this.cityName = cityName;
	}

	public String getId() {
		return id;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCityImagePath() {
		return cityImagePath;
	}

	public String getCityImageName() {
		return cityImageName;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
