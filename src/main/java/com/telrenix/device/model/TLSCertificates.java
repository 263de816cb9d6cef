package com.telrenix.device.model;

import com.nanoxml.XMLElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;

/**
 * The controller's trusted CA certificates, keyed by subject name, as listed in its file
 * {@link #CA_CERTS_FILE}:
 * <pre>
 * &lt;CACerts&gt;&lt;cert cn="CN=.." issuer="CN=.." signer="true" file="/CONF/CERTS/CA/...PEM"/&gt;...&lt;/CACerts&gt;
 * </pre>
 * Each certificate's PEM text is in its own file; the list remembers which listed certificates
 * were removed so that their files can be deleted.
 */
public class TLSCertificates {
	public static final String CA_CERTS_FILE = "/CONF/CACERTS.XML";

	private LinkedHashMap<String, TLSCertificate> certificates = new LinkedHashMap<String, TLSCertificate>();
	private ArrayList<TLSCertificate> removed = new ArrayList<TLSCertificate>();

	/**
	 * @param udml the list file's contents; null or unreadable gives an empty list
	 */
	public TLSCertificates(String udml) {
		// A null list gives an empty list.
		if (udml == null)
			return;
		try {
			XMLElement root = new XMLElement();
			root.parseString(udml);
			for (XMLElement e : root.getChildren()) {
				String cn = e.getProperty("cn");
				// Entries without a cn are skipped.
				if (cn != null) {
					// The signer flag is true for "true" in any case. Listed entries carry no PEM
					// text and count as retrieved.
					certificates.put(cn, new TLSCertificate(cn, e.getProperty("issuer"), null,
							Boolean.parseBoolean(e.getProperty("signer")), true));
				}
			}
		} catch (Exception e) {
			// Any parse error drops the entries read so far, so the list ends up empty rather than
			// partial.
			certificates.clear();
		}
	}

	public Enumeration<String> getCommonNames() {
		// Both enumerations walk a copy, so the map may change while they are in use.
		return Collections.enumeration(new ArrayList<String>(certificates.keySet()));
	}

	public Enumeration<TLSCertificate> element() {
		return Collections.enumeration(new ArrayList<TLSCertificate>(certificates.values()));
	}

	public TLSCertificate getCertificate(String commonName) {
		return certificates.get(commonName);
	}

	/**
	 * Adds an imported certificate, replacing one of the same subject.
	 */
	public void addCertificate(String commonName, String issuerName, String pem, boolean rootSigner) {
		// A replaced listed certificate is not recorded as removed. Its successor has the same
		// common name, and so the same file name.
		certificates.put(commonName, new TLSCertificate(commonName, issuerName, pem, rootSigner, false));
	}

	public void removeCertificate(String commonName) {
		TLSCertificate c = certificates.remove(commonName);
		// Imported certificates have no file on the controller, so they are only dropped. A second
		// removal of the same name finds nothing and records nothing.
		if (c != null && c.isRetrieved())
			removed.add(c);
	}

	/** Certificates that came from the controller and were removed since. */
	public ArrayList<TLSCertificate> getRemoved() {
		// This is the live list, not a copy.
		return removed;
	}

	/** The list file's contents. */
	public String toUDML() {
		// Entries keep the order they were first added. A replaced entry keeps its old place, and
		// removed entries are not written.
		XMLElement root = new XMLElement("CACerts");
		for (TLSCertificate c : certificates.values()) {
			XMLElement e = new XMLElement("cert");
			e.setProperty("cn", c.getCommonName());
			e.setProperty("issuer", c.getIssuerName());
			e.setProperty("signer", Boolean.toString(c.isRootSigner()));
			e.setProperty("file", c.getFileName());
			root.addChild(e);
		}
		return root.toString();
	}
}
