/*
 * Answer that carries the provider's two credit balances as strings, read by Gson from the JSON
 * keys specials_credit and listing_credit, and offers only getters.
 */
package com.brisalin.serviceprovider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Credits extends CommonResponse {

	@Expose
	@SerializedName("specials_credit")
	private String specialsCredit;

	@Expose
	@SerializedName("listing_credit")
	private String listingCredit;

	public String getSpecialsCredit() {
		return specialsCredit;
	}

	public String getListingCredit() {
		return listingCredit;
	}
}
