package com.brisalin.serviceprovider.model;

/**
 * Answer to a sign-up: the new provider with the same keys as Login, so that it is stored and read back
 * as one.
 */
public class Register extends Login {
}
