/*
 * Names a string bundle by class path under a fixed provider id; getInsteonString looks keys up
 * through DbNLS with that same id, so both stay tied to one constant.
 */
package com.telrenix.dashboard.insteon.resources;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.resources.bundles.UDNLSProvider;

public class DbNLSInsteon extends UDNLSProvider {
	public static final String INSTEON_NLS_PROVIDER_ID = "INSTEON_PROVIDER_ID";

	@Override
	public String getProviderId() {
		return INSTEON_NLS_PROVIDER_ID;
	}

	@Override
	public String getUrl() {
		return "com.telrenix.dashboard.insteon.resources.DbNLSInsteon";
	}
	
	public static String getInsteonString ( final String key) {
		return DbNLS.getString(DbNLSInsteon.INSTEON_NLS_PROVIDER_ID, key);
	}


}
