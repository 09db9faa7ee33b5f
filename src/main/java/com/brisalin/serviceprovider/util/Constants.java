/*
 * Shared constants for API requests: the base URL, form parameter keys grouped by feature in
 * nested interfaces, result codes and a request code.
 */
package com.brisalin.serviceprovider.util;

public interface Constants {

	String BASE_URL = "https://api.provider-portal.example/";
	/**
	 * Category icon URLs are formed by appending to BASE_URL.
	 */
	String URL_CATEGORY_IMG = BASE_URL + "category_icon/";

	// common params
	String PARAM_NEW__PASSWORD = "new_password";
	String PARAM_OLD_PASSWORD = "old_password";
	/**
	 * Sends the key "newpassword", unlike PARAM_NEW__PASSWORD which sends "new_password".
	 */
	String PARAM_NEW_PASSWORD = "newpassword";
	String PARAM_OTP = "otp";
	String PARAM_REQUEST_ID = "request_id";
	String PARAM_SERVICE_PROVIDER_ID = "service_provider_id";
	/**
	 * Keys ending in [] are the array form, meant to be repeated once per list element.
	 */
	String PARAM_SERVICES_PROVIDED = "services_provided[]";
	String PARAM_SERVICEABLE_CITIES = "serviceable_cities[]";
	String PARAM_ESTIMATE = "estimate";

	/**
	 * Boxed Integers: compare with equals or unbox, since == between two Integer objects compares
	 * references.
	 */
	Integer CODE_SUCCESS = 1;
	Integer CODE_FAIL = 0;

	interface IntentCode {
		/**
		 * Request code used when starting the estimate submission screen for a result.
		 */
		int CODE_SUBMIT_ESTIMATE = 1;
	}

	interface Specials {

		String PARAM_SPECIALS_ID = "specials_id";
		String PARAM_TITLE = "title";
		String PARAM_DESCRIPTION = "description";
		String PARAM_AMOUNT = "amount";
		String PARAM_CITIES = "cities[]";
		String PARAM_IMAGE = "image";
	}

	interface Register {

		String PARAM_FULL_NAME = "full_name";
		String PARAM_BUSINESS_NAME = "business_name";
		String PARAM_FULL_ADDRESS = "full_address";
		String PARAM_CELL_NUMBER = "cell_number";
		String PARAM_EMAIL = "email";
		String PARAM_PASSWORD = "password";
		String PARAM_CITY_ID = "city_id";
		String PARAM_TOKEN_FIREBASE = "token_firebase";
		String PARAM_TOKEN_FACEBOOK = "token_facebook";
		String PARAM_GOOGLE_DEVICE_ID = "google_device_id";
		String PARAM_LATITUDE = "latitude";
		String PARAM_LONGITUDE = "longitude";
		String PARAM_ID = "id";
	}

	interface Request {

		String PARAM_CLIENT_ID = "client_id";
		String PARAM_CATEGORY_ID = "category_id";
		String PARAM_DESCRIPTION = "description";
		String PARAM_CITIES = "cities[]";
		String PARAM_IMAGES = "images[]";
		String PARAM_SUB_CATEGORY_ID = "sub_category_id";
		String PARAM_CALL_ME = "call_me";
	}
}
