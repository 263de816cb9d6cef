package com.telrenix.dashboard.resources;

import com.telrenix.resources.bundles.UDNLSProvider;

import java.util.Hashtable;

/**
 * The Dashboard's strings. Providers (UDNLSProvider) are registered under their ids; the default
 * provider (DbNLSDefaultProvider) is registered when the instance is made, and a provider given
 * later under the same id replaces the one before it.
 */
public class DbNLS {

	public static final String DEFAULT_PROVIDER_ID = "DB_DEFAULT_PROVIDER_ID";

	private static DbNLS instance = null;

	private final Hashtable<String, UDNLSProvider> providers = new Hashtable<String, UDNLSProvider>();

	private DbNLS() {
		// Registered in the constructor, so the default provider exists before any lookup.
		registerProvider(new DbNLSDefaultProvider());
	}

	public static synchronized DbNLS getInstance() {
		if (instance == null) {
			instance = new DbNLS();
		}
		return instance;
	}

	/**
	 * This is an instance method, reached through getInstance(). A provider with a null id throws,
	 * because Hashtable rejects null keys.
	 */
	public void registerProvider(UDNLSProvider provider) {
		providers.put(provider.getProviderId(), provider);
	}

	/**
	 * @return the default provider's string for the key, or null when it has none
	 */
	public static String getString(String key) {
		return getString(DEFAULT_PROVIDER_ID, key);
	}

	/**
	 * Looks the key up in the provider registered under providerId; a key that provider does not
	 * hold (or an id nothing is registered under) is looked up in the default provider.
	 * @return the string, or null when neither holds the key
	 */
	public static String getString(String providerId, String key) {
		if (key == null) return null;
		DbNLS nls = getInstance();
		// Guarded because Hashtable.get throws NullPointerException on a null key.
		UDNLSProvider provider = providerId == null ? null : nls.providers.get(providerId);
		String s = provider == null ? null : provider.getString(key);
		// Skips the second lookup when the default provider was the one already asked.
		if (s == null && !DEFAULT_PROVIDER_ID.equals(providerId)) {
			provider = nls.providers.get(DEFAULT_PROVIDER_ID);
			s = provider == null ? null : provider.getString(key);
		}
		return s;
	}
}
