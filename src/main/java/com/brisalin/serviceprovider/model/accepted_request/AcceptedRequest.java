/*
 * Answer to a single-request call: the object under "request" is read as the accepted_request
 * Request, which adds the estimate and the client's cell number.
 */
package com.brisalin.serviceprovider.model.accepted_request;

import com.brisalin.serviceprovider.model.CommonResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AcceptedRequest extends CommonResponse {

	@Expose
	@SerializedName("request")
	private Request request;

	public Request getRequest() {
		return request;
	}
}
