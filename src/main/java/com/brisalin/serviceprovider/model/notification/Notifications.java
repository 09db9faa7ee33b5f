/*
 * Answer whose "notifications" object wraps a second "notifications" array, so the list is reached
 * through getNotifications().getNotifications().
 */
package com.brisalin.serviceprovider.model.notification;

import com.brisalin.serviceprovider.model.CommonResponse;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Notifications extends CommonResponse {

	@Expose
	@SerializedName("notifications")
	private Notifications_ notifications;

	public Notifications_ getNotifications() {
		return notifications;
	}
}
