/*
 * Middle level of the ratings answer: the "rating" array, null if the key is absent.
 */
package com.brisalin.serviceprovider.model.rating;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Ratings {

	@Expose
	@SerializedName("rating")
	private List<Rating_> rating;

	public List<Rating_> getRating() {
		return rating;
	}
}
