package com.brisalin.serviceprovider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Status of an API answer: success is 1 (done), 0 (failed, message says why) or 2 (no credit).
 */
public class CommonResponse {

	@Expose
	@SerializedName("success")
	private Integer success;

	@Expose
	@SerializedName("message")
	private String message;

	public Integer getSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}
}
