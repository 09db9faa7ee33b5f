package com.brisalin.serviceprovider.model.accepted_request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A request the provider answered: the request itself, with the estimate sent and, once the client
 * accepted it, the client's cell number.
 */
public class Request extends com.brisalin.serviceprovider.model.request.Request {

	@Expose
	@SerializedName("estimate")
	private String estimate;

	@Expose
	@SerializedName("client_cell_number")
	private String clientCellNumber;

	public String getEstimate() {
		return estimate;
	}

	public String getClientCellNumber() {
		return clientCellNumber;
	}
}
