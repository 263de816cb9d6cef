/*
 * Names a help string bundle by class path and registers it under the id taken from DbHelpNLS
 * rather than an id of its own.
 */
package com.telrenix.dashboard.insteon.resources;

import com.telrenix.dashboard.resources.DbHelpNLS;
import com.telrenix.resources.bundles.UDNLSProvider;

public class DbNLSInsteonHelpProvider extends UDNLSProvider{

	@Override
	public String getProviderId() {
		return DbHelpNLS.DB_DEVICE_PROVIDER_ID;
	}

	@Override
	public String getUrl() {
		return "com.telrenix.dashboard.insteon.resources.DbNLSInsteonHelp";
	}

}
