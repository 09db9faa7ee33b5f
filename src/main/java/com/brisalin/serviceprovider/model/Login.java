/*
 * Holds the provider record that Gson reads from the server and from the stored session JSON. Each
 * field maps to one snake_case key and is a String, so ids, credits and flags arrive as text. A
 * key the JSON lacks leaves its field null. Only id and areServicesSelected lack setters, so they
 * keep what was parsed. cityName can be set but is not read back through this class.
 */
package com.brisalin.serviceprovider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The signed-in provider, as the server answers a log-in or sign-up. Stored as JSON under "user_info".
 * areServicesSelected is "0" before services are picked, "1" before cities are picked, "2" after.
 */
public class Login extends CommonResponse {

	@Expose
	@SerializedName("id")
	private String id;

	@Expose
	@SerializedName("business_name")
	private String businessName;

	@Expose
	@SerializedName("full_name")
	private String fullName;

	@Expose
	@SerializedName("email")
	private String email;

	@Expose
	@SerializedName("cell_number")
	private String cellNumber;

	@Expose
	@SerializedName("city_id")
	private String cityId;

	@Expose
	@SerializedName("city_name")
	private String cityName;

	/**
	 * Holds a stage code as text, so callers must compare it with string literals such as "2" and
	 * not with numbers.
	 */
	@Expose
	@SerializedName("are_services_selected")
	private String areServicesSelected;

	/**
	 * This is a string flag, not a boolean, so callers compare its text.
	 */
	@Expose
	@SerializedName("is_verified")
	private String isVerified;

	/**
	 * Credit balances are kept as text here too; Credits carries the same two keys.
	 */
	@Expose
	@SerializedName("specials_credit")
	private String specialsCredit;

	@Expose
	@SerializedName("listing_credit")
	private String listingCredit;

	/**
	 * There is no setter, so the id stays as parsed.
	 */
	public String getId() {
		return id;
	}

	public String getBusinessName() {
		return businessName;
	}

	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCellNumber() {
		return cellNumber;
	}

	public void setCellNumber(String cellNumber) {
		this.cellNumber = cellNumber;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getAreServicesSelected() {
		return areServicesSelected;
	}

	public String getIsVerified() {
		return isVerified;
	}

	public void setIsVerified(String isVerified) {
		this.isVerified = isVerified;
	}

	public String getSpecialsCredit() {
		return specialsCredit;
	}

	public void setSpecialsCredit(String specialsCredit) {
		this.specialsCredit = specialsCredit;
	}

	public String getListingCredit() {
		return listingCredit;
	}

	public void setListingCredit(String listingCredit) {
		this.listingCredit = listingCredit;
	}
}
