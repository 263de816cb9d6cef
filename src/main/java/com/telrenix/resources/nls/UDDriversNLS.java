package com.telrenix.resources.nls;

import java.util.ResourceBundle;

/**
 * Strings of the device drivers (units, commands, driver options), read from
 * UDDriversNLS.properties.
 */
public class UDDriversNLS {

	private static final ResourceBundle bundle = ResourceBundle.getBundle("com.telrenix.resources.nls.UDDriversNLS");

	/**
	 * @return the string for the key, or the key itself when there is none
	 */
	public static String getString(String key) {
		// A missing key comes back as the key itself, so a label always shows something.
		return bundle.containsKey(key) ? bundle.getString(key) : key;
	}
}
