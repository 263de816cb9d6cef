package com.telrenix.rest;

/**
 * The controller's answer to a REST request: the HTTP status and the body.
 */
public class UDRestResponse {
	private final int status;
	private final String body;

	public UDRestResponse(int status, String body) {
		this.status = status;
		this.body = body;
	}

	/** The HTTP status; -1 when the controller could not be reached, 0 when the request was not sent. */
	public int getStatus() {
		return status;
	}

	public String getBody() {
		return body;
	}

	public boolean isSucceeded() {
		// Only 2xx counts; -1, 0 and 3xx are failures.
		return status >= 200 && status < 300;
	}
}
