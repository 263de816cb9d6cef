package com.udi.insteon.client;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Messages of the errors the Insteon driver reports (in the device's last errors), read from
 * InsteonErrors.properties by code.
 */
public class InsteonErrors {

	private static final ResourceBundle bundle = ResourceBundle.getBundle("com.udi.insteon.client.InsteonErrors");

	/**
	 * @return the message for the driver's error code; a code without one gives a general message
	 *         naming the code, and a null code gives null
	 */
	public static String getString(String errorCode) {
		if (errorCode == null) return null;
		// Trimmed so a code with surrounding spaces still finds its key, and the general message
		// names the trimmed code.
		String code = errorCode.trim();
		if (bundle.containsKey(code)) return bundle.getString(code);
		return MessageFormat.format(bundle.getString("unknown"), code);
	}
}
