/*
 * Answer for one request: the object under "request", read as this package's Request and not as
 * the accepted_request subclass.
 */
package com.brisalin.serviceprovider.model.request;

import com.brisalin.serviceprovider.model.CommonResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Request_ extends CommonResponse {

	@Expose
	@SerializedName("request")
	private Request request;

	public Request getRequest() {
		return request;
	}
}
