/*
 * Answer whose "specials" key holds a Specials_ wrapper, whose "special" array holds each Special.
 */
package com.brisalin.serviceprovider.model.specials;

import com.brisalin.serviceprovider.model.CommonResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Specials extends CommonResponse {

	@Expose
	@SerializedName("specials")
	private Specials_ specials;

	public Specials_ getSpecials() {
		return specials;
	}
}
