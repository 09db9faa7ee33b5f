/*
 * Middle level of the specials answer: the "special" array, null when the key is absent.
 */
package com.brisalin.serviceprovider.model.specials;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Specials_ {

	@Expose
	@SerializedName("special")
	private List<Special> special;

	public List<Special> getSpecial() {
		return special;
	}
}
