/*
 * Answer that nests its payload under the JSON key "cities", read as a Cities_ object.
 */
package com.brisalin.serviceprovider.model.city;

import com.brisalin.serviceprovider.model.CommonResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Cities extends CommonResponse {

	@Expose
	@SerializedName("cities")
	private Cities_ cities;

	public Cities_ getCities() {
		return cities;
	}
}
