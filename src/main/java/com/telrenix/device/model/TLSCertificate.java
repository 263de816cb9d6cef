package com.telrenix.device.model;

/**
 * One trusted CA certificate of the controller: its names, whether it may sign others, the file
 * that holds it on the controller and, once read or imported, its PEM text.
 */
public class TLSCertificate {
	/** Folder on the controller that holds one PEM file per CA certificate. */
	public static final String CA_CERTS_DIR = "/CONF/CERTS/CA/";

	private String commonName;
	private String issuerName;
	private String pem;
	private boolean rootSigner;
	private boolean retrieved;
	private String fileName;

	/**
	 * @param retrieved true when the certificate comes from the controller's list, false when it
	 * was imported here and is not on the controller yet
	 */
	public TLSCertificate(String commonName, String issuerName, String pem, boolean rootSigner, boolean retrieved) {
		this.commonName = commonName;
		this.issuerName = issuerName;
		this.pem = pem;
		this.rootSigner = rootSigner;
		this.retrieved = retrieved;
		// The name is the folder plus the common name's hash as eight upper-case hex digits. A
		// hash of 255 gives "/CONF/CERTS/CA/000000FF.PEM", and -1 gives ".../FFFFFFFF.PEM". A null
		// commonName throws here.
		this.fileName = String.format("%s%08X.PEM", CA_CERTS_DIR, commonName.hashCode());
	}

	/** The subject's distinguished name, which identifies the certificate in the list. */
	public String getCommonName() {
		return commonName;
	}

	public String getIssuerName() {
		return issuerName;
	}

	/** The PEM text; null for a certificate listed by the controller, whose text stays there. */
	public String getCertificate() {
		return pem;
	}

	/** Whether it may sign other certificates (a CA). */
	public boolean isRootSigner() {
		return rootSigner;
	}

	/** Whether it is self-issued, the top of a chain. */
	public boolean isRoot() {
		// Names must match exactly. A null issuer gives false.
		return commonName.equals(issuerName);
	}

	public boolean isRetrieved() {
		return retrieved;
	}

	/** The file that holds it on the controller. */
	public String getFileName() {
		return fileName;
	}
}
