package com.telrenix.soap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;

import com.telrenix.rest.UDRestResponse;

/**
 * Plain HTTP for the client: requests with basic authentication, and streams of remote files.
 */
public class UDHTTPUtil {
	/**
	 * In milliseconds, used as both the connect and the read timeout.
	 */
	public static final int TIMEOUT = 10000;

	/**
	 * Opens the URL for reading, with basic authentication when user is not null.
	 * @return the stream, or null when it can't be had
	 */
	public static InputStream getRemoteStream(String url, String user, String password) {
		try {
			HttpURLConnection c = open(url, "GET", user, password);
			// Only 200 is accepted; any other status, other 2xx ones included, gives null. The
			// caller closes the returned stream.
			if (c.getResponseCode() != 200) {
				c.disconnect();
				return null;
			}
			return c.getInputStream();
		} catch (IOException e) {
			return null;
		}
	}

	public static HttpURLConnection open(String url, String method, String user, String password) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod(method);
		c.setConnectTimeout(TIMEOUT);
		c.setReadTimeout(TIMEOUT);
		if (user != null) {
			// Basic authentication: "user:password" in UTF-8, Base64 encoded.
			c.setRequestProperty("Authorization",
					"Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes("UTF-8")));
		}
		return c;
	}

	/**
	 * Sends a request and reads the whole answer.
	 * @param body sent when not null
	 * @return the status and body; status -1 when the server could not be reached
	 */
	public static UDRestResponse request(String url, String method, byte[] body, String user, String password) {
		try {
			HttpURLConnection c = open(url, method, user, password);
			if (body != null) {
				c.setDoOutput(true);
				c.getOutputStream().write(body);
			}
			int status = c.getResponseCode();
			// From 400 up the body is read from the error stream, which may be null; that gives an
			// empty body.
			InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
			String text = in == null ? "" : new String(readAll(in), "UTF-8");
			return new UDRestResponse(status, text);
		} catch (IOException e) {
			// Any IOException gives -1 and a null body, so no status is kept.
			return new UDRestResponse(-1, null);
		}
	}

	public static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// read returns -1 at the end of the stream.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			// The stream is closed even when reading fails.
			in.close();
		}
	}
}
