/*
 * Builds and sends one HTTP request with HttpURLConnection and returns its status and body as an
 * HttpResult. A JSON body takes precedence over the form parameters gathered by addParam, and with
 * neither no body is written. getTargetUrl swaps scheme, host and port for the conn.server system
 * property when it is set, and read drains the answer stream into bytes.
 */
package angel.zhuoxiu.library.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * One HTTP request: a GET, a form POST (addParam) or a request with a JSON body. The Java system
 * property conn.server (e.g. http://127.0.0.1:8089) sends it to that scheme, host and port,
 * keeping the path and query.
 */
public class Conn {
	public static final String SERVER_PROPERTY = "conn.server";

	String url;
	String method;
	JSONObject json;
	StringBuilder params = new StringBuilder();

	public Conn(String url) {
		this(url, "GET");
	}

	public Conn(String url, String method) {
		this.url = url;
		this.method = method;
	}

	public Conn(String url, JSONObject json) {
		this(url, "POST");
		this.json = json;
	}

	public Conn setRequestMethod(String method) {
		this.method = method;
		return this;
	}

	public Conn addParam(String name, String value) {
		try {
			// Parameters are joined with '&' in call order and a null value is sent empty, e.g.
			// addParam("a", "1") then addParam("b", null) gives a=1&b=.
			if (params.length() > 0)
				params.append('&');
			params.append(URLEncoder.encode(name, "UTF-8")).append('=')
					.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
		} catch (IOException e) {
			// The checked encoding exception becomes an unchecked one so addParam can stay
			// chainable without a throws clause.
			throw new IllegalArgumentException(e);
		}
		return this;
	}

	String getTargetUrl() throws IOException {
		String server = System.getProperty(SERVER_PROPERTY);
		if (server == null || server.isEmpty())
			return url;
		URL u = new URL(url);
		// Trailing slashes of the server value are stripped before the path and query from getFile
		// are appended, so a server ending in "/" plus "/a?b=1" gives no doubled slash.
		return server.replaceAll("/+$", "") + u.getFile();
	}

	public HttpResult execute() throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(getTargetUrl()).openConnection();
		try {
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			connection.setRequestMethod(method);
			byte[] body = null;
			if (json != null) {
				body = json.toString().getBytes(StandardCharsets.UTF_8);
				connection.setRequestProperty("Content-Type", "application/json");
			} else if (params.length() > 0) {
				body = params.toString().getBytes(StandardCharsets.UTF_8);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			}
			if (body != null) {
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = connection.getResponseCode();
			// Status 400 and above is read from the error stream, which can be null; read then
			// returns an empty body.
			InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			return new HttpResult(code, read(in));
		} finally {
			connection.disconnect();
		}
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buffer = new byte[8192];
			// Reads chunks of up to 8192 bytes until read stops returning a positive count.
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
			in.close();
		}
		return out.toByteArray();
	}
}
