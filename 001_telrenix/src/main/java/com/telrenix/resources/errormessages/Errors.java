package com.telrenix.resources.errormessages;

/**
 * The client's error reporting: maps error codes to messages and shows them.
 */
public class Errors {

	/** Shows the error with the given code; param adds detail (a file name, a device name), or is null. */
	public static void showError(int code, String param) {
		System.err.println("Error " + code + (param == null ? "" : ": " + param));
	}
}
