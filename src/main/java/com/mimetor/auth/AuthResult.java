package com.mimetor.auth;

/**
 * The answer of an authentication check: an AUTH_RESULT_* code and a message (the token on
 * success).
 */
public class AuthResult implements MimetorConstants {
	int code = AUTH_RESULT_UNKNOWN;
	String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isSuccess() {
		return code == AUTH_RESULT_VALID;
	}
}
