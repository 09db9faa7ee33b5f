/*
 * Inner level of the notifications answer: the array under the same key name as its parent, null
 * when absent.
 */
package com.brisalin.serviceprovider.model.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Notifications_ {

	@Expose
	@SerializedName("notifications")
	private List<Notification> notifications;

	public List<Notification> getNotifications() {
		return notifications;
	}
}
