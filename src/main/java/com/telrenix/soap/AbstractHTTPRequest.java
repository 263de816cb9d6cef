package com.telrenix.soap;

import java.io.IOException;

import com.telrenix.rest.UDRestResponse;

/**
 * A request to a web address, made with create and sent with get.
 */
public class AbstractHTTPRequest {
	private final String url;
	private final String user;
	private final String password;

	protected AbstractHTTPRequest(String url, String user, String password) {
		this.url = url;
		this.user = user;
		this.password = password;
	}

	/**
	 * @param credentials "user:password" for basic authentication, or null
	 */
	public static AbstractHTTPRequest create(String url, String credentials) {
		// Split at the first colon, so the password may hold colons: "admin:a:b" gives user
		// "admin" and password "a:b". With no colon, no authentication is sent.
		int i = credentials == null ? -1 : credentials.indexOf(':');
		return i < 0 ? new AbstractHTTPRequest(url, null, null)
				: new AbstractHTTPRequest(url, credentials.substring(0, i), credentials.substring(i + 1));
	}

	/** The body of the answer to a GET. */
	public String get() throws IOException {
		UDRestResponse r = UDHTTPUtil.request(url, "GET", null, user, password);
		// Any status outside 2xx becomes an IOException naming the URL and the status, including
		// -1 when the server couldn't be reached.
		if (!r.isSucceeded()) {
			throw new IOException(url + ": " + r.getStatus());
		}
		return r.getBody();
	}
}
