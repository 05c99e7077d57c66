/*
 * Holds one response's status code and raw body bytes and classifies the code: 2xx is OK, 401 or
 * 403 is forbidden, 5xx is an exception. The body is decoded as UTF-8 for getEntityString and
 * toString.
 */
package angel.zhuoxiu.library.net;

import java.nio.charset.StandardCharsets;

/**
 * The status code and the body of one HTTP answer.
 */
public class HttpResult {
	int statusCode;
	byte[] entity;

	public HttpResult(int statusCode, byte[] entity) {
		this.statusCode = statusCode;
		this.entity = entity;
	}

	public boolean isOK() {
		return statusCode >= 200 && statusCode < 300;
	}

	public boolean isForbidden() {
		return statusCode == 401 || statusCode == 403;
	}

	public boolean isException() {
		return statusCode >= 500 && statusCode < 600;
	}

	public byte[] getEntity() {
		return entity;
	}

	public String getEntityString() {
		return new String(entity, StandardCharsets.UTF_8);
	}

	@Override
	public String toString() {
		return "HttpResult [statusCode=" + statusCode + ", entity=" + getEntityString() + "]";
	}
}
