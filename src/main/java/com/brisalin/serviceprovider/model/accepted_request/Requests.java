/*
 * Wraps the "request" array of answered requests; the list is null when the key is absent.
 */
package com.brisalin.serviceprovider.model.accepted_request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Requests {

	@Expose
	@SerializedName("request")
	private List<Request> request;

	public List<Request> getRequest() {
		return request;
	}
}
