/*
 * One rating entry tied to a request id, with the client's name and the text. isRequested is a
 * string, not a boolean, so callers compare its text. No field has a setter, so entries stay as
 * parsed.
 */
package com.brisalin.serviceprovider.model.rating;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Rating_ {

	@Expose
	@SerializedName("request_id")
	private String requestId;

	@Expose
	@SerializedName("client_name")
	private String clientName;

	@Expose
	@SerializedName("description")
	private String description;

	@Expose
	@SerializedName("is_requested")
	private String isRequested;

	public String getRequestId() {
		return requestId;
	}

	public String getClientName() {
		return clientName;
	}

	public String getDescription() {
		return description;
	}

	public String getIsRequested() {
		return isRequested;
	}
}
