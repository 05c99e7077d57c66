/*
 * Shared constants: the login endpoint, its request and response field names, the auth token type,
 * and the result codes that AuthResult carries and the base activity switches on.
 */
package com.mimetor.auth;

public interface MimetorConstants {
	// Server
	public static final String URL_HOST = "https://shop.vendor.example";
	public static final String URL_AUTH = "/api/login";


	
	public static final String PARAM_EMAIL = "email";
	public static final String PARAM_PASSWORD = "password";
	
	public static final String PARAM_RESPONSE_ACC_TOKEN = "acc_token";
	public static final String PARAM_RESPONSE_MSG = "msg";

	public static final String AUTHTOKEN_TYPE =  "com.mimetor.mobile";
	
	public static final int AUTH_RESULT_UNKNOWN = 0;
	public static final int AUTH_RESULT_VALID = 1;
	public static final int AUTH_RESULT_INVALID = 2;
	public static final int AUTH_RESULT_ERROR_CONNECTION = 3;
	public static final int AUTH_RESULT_ERROR_SERVER = 4;



}
