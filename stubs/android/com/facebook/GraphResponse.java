/*
 * Stand-in for the Facebook SDK's GraphResponse, handed to GraphRequest's callback.
 */
package com.facebook;

public class GraphResponse {
}
