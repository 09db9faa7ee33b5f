/*
 * Key strings for stored preferences: first-launch flag, user info and FCM token.
 */
package com.brisalin.serviceprovider.util;

public interface PreferenceKey {
	String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";
	String USER_INFO = "user_info";
	String FCM_TOKEN = "fcm_token";

}
