package com.telrenix.dashboard.resources;

import com.telrenix.resources.bundles.UDNLSProvider;

import java.util.Hashtable;

/**
 * The Dashboard's help texts, keyed by help id (the getHelpId() of a dialog or portlet) and kept
 * by help providers registered under their ids. The default help provider (DbHelpNLS.properties)
 * is registered when the instance is made; DB_DEVICE_PROVIDER_ID is the id under which a device
 * driver registers the help of its device panels.
 */
public class DbHelpNLS {

	public static final String DEFAULT_HELP_PROVIDER_ID = "DB_DEFAULT_HELP_PROVIDER_ID";
	public static final String DB_DEVICE_PROVIDER_ID = "DB_DEVICE_HELP_PROVIDER_ID";

	private static DbHelpNLS instance = null;

	private final Hashtable<String, UDNLSProvider> providers = new Hashtable<String, UDNLSProvider>();

	/**
	 * The default provider is put in place here, so the fallback lookup in getString always finds
	 * a provider.
	 */
	private DbHelpNLS() {
		providers.put(DEFAULT_HELP_PROVIDER_ID, new UDNLSProvider() {
			@Override
			public String getProviderId() {
				return DEFAULT_HELP_PROVIDER_ID;
			}

			@Override
			public String getUrl() {
				// The bundle's base name, which is the same as this class's fully qualified name.
				return "com.telrenix.dashboard.resources.DbHelpNLS";
			}
		});
	}

	public static synchronized DbHelpNLS getInstance() {
		if (instance == null) {
			instance = new DbHelpNLS();
		}
		return instance;
	}

	/**
	 * Hashtable takes no null keys, so a provider whose id is null makes this throw
	 * NullPointerException. A provider with an id already present replaces the earlier one.
	 */
	public static void registerHelpProvider(UDNLSProvider provider) {
		getInstance().providers.put(provider.getProviderId(), provider);
	}

	/**
	 * The help text for helpId from the provider registered under providerId; a null or unknown
	 * provider id, or a help id that provider does not hold, is looked up in the default help.
	 * @return the text, or null when there is no help for the id
	 */
	public static String getString(String providerId, String helpId) {
		if (helpId == null) return null;
		DbHelpNLS help = getInstance();
		// The null check is needed because Hashtable.get throws on a null key.
		UDNLSProvider provider = providerId == null ? null : help.providers.get(providerId);
		String s = provider == null ? null : provider.getString(helpId);
		// When providerId is already the default id and it has no text, the default provider is
		// asked a second time and gives the same null.
		if (s == null) {
			s = help.providers.get(DEFAULT_HELP_PROVIDER_ID).getString(helpId);
		}
		return s;
	}
}
