/*
 * Writes network settings and CA certificate lists to UDML and reads them back, checks the
 * equality rules of NetworkConfig, and checks which address strings Network.isValidIP refuses.
 */
package com.telrenix.device.model;

import static org.junit.Assert.*;

import org.junit.Test;

import com.telrenix.common.util.Network;

public class NetworkAndCertificatesTest {

	@Test
	public void networkSettingsWrittenAndReadBack() throws Exception {
		NetworkConfig c = new NetworkConfig("192.168.1.20", "255.255.255.0", "192.168.1.1", "192.168.1.1", 8080, 8443, true);
		// The server security values set here are checked after the round trip.
		c.serverSecurity.init("3.2", 1, true);
		c.setUPnPEnabled(false);
		NetworkConfig back = new NetworkConfig(c.toUDML());
		// A config built from explicit addresses reads back as not DHCP.
		assertFalse(back.isDHCP);
		assertFalse(back.isUPnP);
		assertEquals("255.255.255.0", back.mask);
		assertEquals(8443, back.httpsPort);
		assertEquals("3.2", back.serverSecurity.protocol);
		assertTrue(back.serverSecurity.verifyPeer);
		// The whole object, not just the fields above, must be equal after the round trip.
		assertEquals(c, back);

		NetworkConfig dhcp = new NetworkConfig(80, 443, false);
		// The DHCP config reads back with no client security.
		assertNull(new NetworkConfig(dhcp.toUDML()).clientSecurity);
		NetworkConfig assigned = new NetworkConfig(dhcp.toUDML());
		assigned.ip = "10.1.2.3";
		// Changing the ip of a DHCP config leaves it equal to the original.
		assertEquals(dhcp, assigned);
		assertNotEquals(dhcp, c);
	}

	@Test
	public void badAddressesRefused() {
		assertTrue(Network.isValidIP("10.0.0.255"));
		// Empty, too few or too many parts, 256, an empty part, letters and null are each refused.
		for (String bad : new String[] { "", "10.0.0", "10.0.0.256", "10.0..1", "a.b.c.d", "10.0.0.1.2", null })
			assertFalse(bad, Network.isValidIP(bad));
	}

	@Test
	public void caCertificatesListedAddedAndRemoved() {
		TLSCertificates list = new TLSCertificates("<CACerts><cert cn=\"CN=Root\" issuer=\"CN=Root\" signer=\"true\"/>"
				+ "<cert cn=\"CN=Mid\" issuer=\"CN=Root\" signer=\"true\"/></CACerts>");
		// Root is its own issuer and reads as a root; Mid, issued by Root, does not.
		assertTrue(list.getCertificate("CN=Root").isRoot());
		assertFalse(list.getCertificate("CN=Mid").isRoot());
		list.addCertificate("CN=New", "CN=Root", "PEM", false);
		list.removeCertificate("CN=Mid");
		list.removeCertificate("CN=New");
		// Mid and New were both removed, but only Mid is listed, because New was added after the
		// read and never stored.
		assertEquals(1, list.getRemoved().size());
		assertTrue(list.getRemoved().get(0).getFileName().startsWith(TLSCertificate.CA_CERTS_DIR));

		list.addCertificate("CN=Other", "CN=Root", "PEM", false);
		// Round-trips the list holding Root and the newly added Other.
		TLSCertificates back = new TLSCertificates(list.toUDML());
		assertEquals("CN=Root", back.getCommonNames().nextElement());
		assertTrue(back.getCertificate("CN=Other").isRetrieved());
		assertFalse(back.getCertificate("CN=Other").isRootSigner());
		// Malformed XML gives an empty list rather than an exception.
		assertFalse(new TLSCertificates("<bad").getCommonNames().hasMoreElements());
	}
}
