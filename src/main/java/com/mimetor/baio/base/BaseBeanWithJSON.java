/*
 * Adds JSON parsing to beans: the String overload wraps the text in a JSONObject and passes it to
 * the subclass's parse. A static helper appends an authentication token to an API path.
 */
package com.mimetor.baio.base;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseBeanWithJSON extends BaseBean {
	public abstract Object parse(JSONObject obj) throws JSONException;

	public Object parse(String json) throws JSONException {
		return parse(new JSONObject(json));
	}

    public static String getUrlWithToken(String url, String auth_token) {
        return "https://shop.example" + url + "?authentication_token=" + auth_token;
    }
}
