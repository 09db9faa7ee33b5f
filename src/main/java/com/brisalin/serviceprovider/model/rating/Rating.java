/*
 * Answer whose "ratings" key holds a Ratings wrapper, whose "rating" array in turn holds each
 * Rating_ entry.
 */
package com.brisalin.serviceprovider.model.rating;

import com.brisalin.serviceprovider.model.CommonResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Rating extends CommonResponse {

	@Expose
	@SerializedName("ratings")
	private Ratings ratings;

	public Ratings getRatings() {
		return ratings;
	}
}
