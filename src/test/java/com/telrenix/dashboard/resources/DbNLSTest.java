/*
 * Checks string lookup across registered language providers: the Insteon provider is added to the
 * DbNLS singleton and then queried, and help texts are looked up by provider id before and after
 * an Insteon help provider is registered.
 */
package com.telrenix.dashboard.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telrenix.dashboard.insteon.resources.DbNLSInsteon;
import com.telrenix.dashboard.insteon.resources.DbNLSInsteonHelpProvider;

import org.junit.Test;

public class DbNLSTest {

	@Test
	public void providerStringsAreFoundByProviderIdAndFallBackToTheDefault() {
		// Registration changes the shared singleton, so it stays in effect for the rest of the
		// run.
		DbNLS.getInstance().registerProvider(new DbNLSInsteon());
		assertEquals("Add a Device", DbNLSInsteon.getInsteonString("ADD_DEVICE"));
		// a key only the default provider holds
		assertEquals("Finish", DbNLSInsteon.getInsteonString("FINISH"));
		// the default provider does not see the Insteon strings
		assertNull(DbNLS.getString("ADD_DEVICE"));
		// A key no provider holds yields null, not an exception.
		assertNull(DbNLS.getString("NO_SUCH_KEY"));
	}

	@Test
	public void deviceHelpComesFromTheRegisteredProviderAndOtherHelpFromTheDefault() {
		// Before a help provider is registered, the device provider id finds no help.
		assertEquals(null, DbHelpNLS.getString(DbHelpNLS.DB_DEVICE_PROVIDER_ID, "SCENE_HELP"));
		DbHelpNLS.registerHelpProvider(new DbNLSInsteonHelpProvider());
		assertEquals(true, DbHelpNLS.getString(DbHelpNLS.DB_DEVICE_PROVIDER_ID, "SCENE_HELP").contains("scene"));
		// A null provider id reads from the default help.
		assertEquals(true, DbHelpNLS.getString(null, "TIME_CONFIG").contains("clock"));
	}
}
