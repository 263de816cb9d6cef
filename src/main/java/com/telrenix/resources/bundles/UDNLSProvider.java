package com.telrenix.resources.bundles;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A source of translated strings: a ResourceBundle, found by its base name (getUrl()), and
 * registered under an id (getProviderId()) with the NLS classes that look strings up through it.
 */
public abstract class UDNLSProvider {

	private ResourceBundle bundle = null;
	private boolean loaded = false;

	/** The id the provider is registered and looked up under. */
	public abstract String getProviderId();

	/** The base name of the ResourceBundle that holds the strings, such as "com.example.Strings". */
	public abstract String getUrl();

	/**
	 * Returns the string for the key, or null when the key or the bundle itself is missing. The
	 * bundle is loaded on the first call.
	 */
	public synchronized String getString(String key) {
		if (key == null) return null;
		if (!loaded) {
			// Set before the attempt, so a missing bundle is looked for and reported once; later
			// calls return null without retrying.
			loaded = true;
			try {
				bundle = ResourceBundle.getBundle(getUrl());
			} catch (MissingResourceException e) {
				System.err.println("No strings found for " + getUrl());
			}
		}
		// Checking first gives null for a missing key instead of a MissingResourceException.
		if (bundle == null || !bundle.containsKey(key)) return null;
		return bundle.getString(key);
	}
}
