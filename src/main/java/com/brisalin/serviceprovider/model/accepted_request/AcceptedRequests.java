/*
 * List answer for answered requests. "requests" holds a wrapper whose own "request" array holds
 * the items, so callers go through getRequests().getRequest().
 */
package com.brisalin.serviceprovider.model.accepted_request;

import com.brisalin.serviceprovider.model.CommonResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AcceptedRequests extends CommonResponse {

	@Expose
	@SerializedName("requests")
	private Requests requests;

	public Requests getRequests() {
		return requests;
	}
}
