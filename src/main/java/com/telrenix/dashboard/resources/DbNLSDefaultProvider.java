package com.telrenix.dashboard.resources;

import com.telrenix.resources.bundles.UDNLSProvider;

/**
 * The Dashboard's own strings (DbNLS.properties), registered under DbNLS.DEFAULT_PROVIDER_ID.
 */
public class DbNLSDefaultProvider extends UDNLSProvider {

	@Override
	public String getProviderId() {
		return DbNLS.DEFAULT_PROVIDER_ID;
	}

	@Override
	public String getUrl() {
		// Names the DbNLS.properties bundle by package and base name. Moving or renaming that file
		// needs a matching change here.
		return "com.telrenix.dashboard.resources.DbNLS";
	}
}
