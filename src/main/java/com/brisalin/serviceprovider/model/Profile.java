package com.brisalin.serviceprovider.model;

/**
 * Answer to a profile update.
 */
public class Profile extends CommonResponse {
}
