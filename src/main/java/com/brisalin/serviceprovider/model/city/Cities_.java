/*
 * Gson-mapped wrapper whose list of City objects is read from and written to the JSON key "city".
 */
package com.brisalin.serviceprovider.model.city;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Cities_ {

	@Expose
	@SerializedName("city")
	private List<City> mCities;

	public List<City> getmCities() {
		return mCities;
	}

	public void setmCities(List<City> mCities) {
		this.mCities = mCities;
	}
}
