/*
 * One notification entry: the id of the request it concerns, its text and its creation time, all
 * kept as the strings the JSON carries; created_at is not parsed here.
 */
package com.brisalin.serviceprovider.model.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Notification {

	@Expose
	@SerializedName("request_id")
	private String requestId;

	@Expose
	@SerializedName("description")
	private String description;

	@Expose
	@SerializedName("created_at")
	private String createdAt;

	public String getRequestId() {
		return requestId;
	}

	public String getDescription() {
		return description;
	}

	public String getCreatedAt() {
		return createdAt;
	}
}
