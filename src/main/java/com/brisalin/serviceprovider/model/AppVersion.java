package com.brisalin.serviceprovider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppVersion {

	@Expose
	@SerializedName("app_version")
	private String appVersion;

	public String getAppVersion() {
		return appVersion;
	}
}
