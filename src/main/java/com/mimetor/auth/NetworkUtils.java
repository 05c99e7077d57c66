/*
 * Network checks behind login results. onlineConfirmPassword posts the email and password to the
 * login endpoint and maps the HTTP outcome into an AuthResult. A reply with a token means valid, a
 * forbidden reply means invalid with the server's message, and other outcomes are unknown.
 * onlineConfirmAuthToken builds its result without contacting the server.
 */
package com.mimetor.auth;

import android.util.Log;

import angel.zhuoxiu.library.net.Conn;
import angel.zhuoxiu.library.net.HttpResult;

import org.json.JSONObject;

public class NetworkUtils implements MimetorConstants {
	final static String tag = NetworkUtils.class.getSimpleName();
	
	/**
	 * Any exception, including a failed JSON parse of a non-JSON body, yields the connection-error
	 * code with no message.
	 */
	public static AuthResult onlineConfirmPassword(String account, String password ) {
		AuthResult result = new AuthResult();

		try {
			String url = URL_HOST + URL_AUTH;
			Log.i(tag, "url="+url + " email=" +account);
			Conn conn = new Conn(url, "POST");
			conn.addParam(PARAM_EMAIL, account);
			conn.addParam(PARAM_PASSWORD, password);
			HttpResult rs = conn.execute();
					
			
 			Log.i(tag, "result ok="+rs.isOK());
			if (rs.isOK()) {
				JSONObject obj = new JSONObject(rs.getEntityString());
				// A success reply whose token field is missing or null counts as a server error;
				// otherwise the token travels as the result message.
				if(!obj.isNull(PARAM_RESPONSE_ACC_TOKEN)) {
					result.setCode(AUTH_RESULT_VALID);
					result.setMessage(obj.getString(PARAM_RESPONSE_ACC_TOKEN));
				} else {
					result.setCode(AUTH_RESULT_ERROR_SERVER);
					result.setMessage("server error");

				}
			} else if (rs.isForbidden()) {
				// A forbidden reply is parsed as JSON too, with a fixed message when it has no msg
				// field.
				JSONObject obj = new JSONObject(rs.getEntityString());
				result.setCode(AUTH_RESULT_INVALID);
				if(!obj.isNull(PARAM_RESPONSE_MSG)) {
					result.setMessage(obj.getString(PARAM_RESPONSE_MSG));
				} else {
					result.setMessage("wrong email or password");

				}
			} else if (rs.isException()) {
				// Exceptions reported by the library and all other statuses both give the unknown
				// code, with the raw body as the message.
				result.setCode(AUTH_RESULT_UNKNOWN);
				result.setMessage(rs.getEntityString());
			} else {
				
				result.setCode(AUTH_RESULT_UNKNOWN);
				result.setMessage(rs.getEntityString());

			} 

		} catch (Exception e) {
			result.setCode(AUTH_RESULT_ERROR_CONNECTION);
			e.printStackTrace();
		}
		return result;
	}
	
	public static AuthResult onlineConfirmAuthToken(String account, String authtoken) {
		// The token is not checked; it is always reported as valid.
		AuthResult result = new AuthResult();
		result.setCode(AUTH_RESULT_VALID);
		return result;
	}
}
