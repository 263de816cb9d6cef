package com.telrenix.dashboard.util;

/**
 * Checks on what the user types before it goes to the controller.
 */
public class Util {

	/**
	 * Whether the text may be used as a name, user id or password: not empty and without the
	 * characters that would break the controller's XML (&lt; &gt; &amp; and quotes). A strict
	 * check (user ids and passwords) also refuses blanks and anything but printable ASCII.
	 */
	public static boolean validateElement(String s, boolean strict) {
		if (s == null || s.length() == 0)
			return false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Rejected in every mode. ISO control characters include tab and newline.
			if (c == '<' || c == '>' || c == '&' || c == '"' || c == '\'' || Character.isISOControl(c))
				return false;
			// Strict keeps only '!' to '~': "José" or "a b" passes the lenient check but fails the
			// strict one.
			if (strict && (c <= ' ' || c > '~'))
				return false;
		}
		return true;
	}

	/** The address (scheme, host and port) of the controller logged in to, such as "http://127.0.0.1:8080". */
	public static String getDeviceURL() {
		try {
			// The path of the description URL is dropped. A malformed URL gives null.
			java.net.URL u = new java.net.URL(com.telrenix.upnp.UDControlPoint.firstDevice.getDescriptionURL());
			return u.getProtocol() + "://" + u.getAuthority();
		} catch (java.net.MalformedURLException e) {
			return null;
		}
	}
}
