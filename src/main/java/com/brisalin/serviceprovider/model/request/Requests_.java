/*
 * List answer: "requests" holds the wrapper whose "request" array holds each Request, reached
 * through getRequests().getRequest().
 */
package com.brisalin.serviceprovider.model.request;

import com.brisalin.serviceprovider.model.CommonResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Requests_ extends CommonResponse {

	@Expose
	@SerializedName("requests")
	private Requests requests;

	public Requests getRequests() {
		return requests;
	}
}
