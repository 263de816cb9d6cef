package com.telrenix.dashboard.config;

import com.telrenix.common.util.Network;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.MessagePopup;
import com.telrenix.dashboard.widgets.PasswordPopup;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import sun.security.x509.X500Name;

/**
 * The controller's own TLS identity, as a server or as a client: its key pair, its certificate
 * with the chain of signers, and the names typed for it. On the controller it is kept in three
 * files: the key store (PKCS12, kept for this program), the certificate chain as PEM and the
 * private key as PEM, which the controller uses.
 */
public class KeyStoreParams {
	private static final String CERTS_DIR = "/CONF/CERTS/";
	/**
	 * The same fixed password protects the PKCS12 file and its key entry, both on load and on
	 * store.
	 */
	private static final char[] STORE_PASSWORD = "udcerts".toCharArray();

	private KeyStore keyStore;
	private String alias;
	private X509Certificate certificate;
	private RSAPublicKey publicKey;
	private RSAPrivateKey privateKey;
	private X500Name issuerDetails;
	private X500Name subjectDetails;

	/**
	 * Reads the server's or the client's key store from the controller; an empty one when there is
	 * none yet. False, after an error is shown, when it cannot be read.
	 */
	public boolean load(Component parent, boolean isClient) {
		// alias is set first because getFile builds the file names from it. The save methods rely
		// on load having run before them.
		alias = isClient ? "client" : "server";
		UDProxyDevice device = ConfigUtil.getDevice();
		if (device == null)
			return false;
		try {
			keyStore = KeyStore.getInstance("PKCS12");
			byte[] b = device.getSystemConfigurationFile(getFile(".P12"));
			// KeyStore.load with a null stream initializes an empty store.
			keyStore.load(b == null || b.length == 0 ? null : new ByteArrayInputStream(b), STORE_PASSWORD);
			// Without a key entry, the fields from an earlier load are kept, not cleared.
			if (keyStore.isKeyEntry(alias)) {
				privateKey = (RSAPrivateKey) keyStore.getKey(alias, STORE_PASSWORD);
				certificate = (X509Certificate) keyStore.getCertificate(alias);
				publicKey = (RSAPublicKey) certificate.getPublicKey();
				retrieveCertDetails();
			}
			return true;
		} catch (Exception e) {
			ConfigUtil.showException(e);
			return false;
		}
	}

	private String getFile(String extension) {
		// For example, alias "client" with ".P12" gives "/CONF/CERTS/CLIENT.P12".
		return CERTS_DIR + alias.toUpperCase() + extension;
	}

	public KeyStore getKeyStore() {
		return keyStore;
	}

	public String getAlias() {
		return alias;
	}

	public char[] getPassword() {
		return STORE_PASSWORD;
	}

	public X509Certificate getCertificate() {
		return certificate;
	}

	public void setCertificate(X509Certificate certificate) {
		this.certificate = certificate;
	}

	/** The stored chain, the certificate first; null when there is none. */
	public Certificate[] getCertificateChain() {
		// Also returns null before load has run, since the resulting exception is swallowed.
		try {
			return keyStore.getCertificateChain(alias);
		} catch (Exception e) {
			return null;
		}
	}

	public RSAPublicKey getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(RSAPublicKey publicKey) {
		this.publicKey = publicKey;
	}

	public RSAPrivateKey getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(RSAPrivateKey privateKey) {
		this.privateKey = privateKey;
	}

	/** The names typed for the certificate; a self-signed certificate's issuer and subject. */
	public X500Name getIssuerDetails() {
		return issuerDetails;
	}

	public X500Name getSubjectDetails() {
		return subjectDetails;
	}

	/**
	 * Sets the names a new certificate or request is made for. False, after an error is shown,
	 * when they do not make a name.
	 */
	public boolean createIssuerDetails(String country, String locality, String organization, String orgUnit,
			String state, String commonName) {
		try {
			// X500Name takes the parts as common name, unit, organization, locality, state,
			// country, which is not the parameter order of this method.
			issuerDetails = new X500Name(commonName, orgUnit, organization, locality, state, country);
			// Subject and issuer are the same object, as in a self-signed certificate.
			subjectDetails = issuerDetails;
			return true;
		} catch (Exception e) {
			ConfigUtil.showException(e);
			return false;
		}
	}

	/**
	 * Takes the names from the certificate.
	 */
	public void retrieveCertDetails() {
		try {
			subjectDetails = X500Name.asX500Name(certificate.getSubjectX500Principal());
			issuerDetails = X500Name.asX500Name(certificate.getIssuerX500Principal());
		} catch (Exception e) {
			ConfigUtil.showException(e);
		}
	}

	/** The certificate's SHA-1 fingerprint as colon-separated hex; "" without a certificate. */
	public String getFingerprint() {
		if (certificate == null)
			return "";
		try {
			StringBuffer b = new StringBuffer();
			// A SHA-1 digest is 20 bytes, so the result is 59 characters: 40 hex digits and 19
			// colons.
			for (byte x : MessageDigest.getInstance("SHA-1").digest(certificate.getEncoded())) {
				if (b.length() > 0)
					b.append(':');
				b.append(String.format("%02X", x));
			}
			return b.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/** The RSA key's length in bits; 0 without a key. */
	public int getKeyStrength() {
		return publicKey == null ? 0 : publicKey.getModulus().bitLength();
	}

	/** The certificate as PEM. */
	public String getRawCertificate() {
		return ConfigUtil.toPEM(certificate);
	}

	/**
	 * Asks the user for a password; null when cancelled or left empty.
	 */
	public static char[] getPassword(Component parent, String prompt) {
		PasswordPopup p = new PasswordPopup(DbUI.getWindow(), prompt);
		p.showAt(parent);
		return p.isOk() ? p.getPassword() : null;
	}

	public static boolean isValidIPAddress(String address) {
		return Network.isValidIP(address);
	}

	/** Writes the key store to the controller. */
	public boolean saveKeyStore(Component parent) {
		UDProxyDevice device = ConfigUtil.getDevice();
		if (device == null)
			return false;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			keyStore.store(out, STORE_PASSWORD);
			return saved(device.saveSystemConfigurationImage(getFile(".P12"), out.toByteArray(), '\0'));
		} catch (Exception e) {
			ConfigUtil.showException(e);
			return false;
		}
	}

	/** Writes the certificate and its signers, as PEM, to the controller. */
	public boolean saveCertificate(Component parent) {
		Certificate[] chain = getCertificateChain();
		StringBuffer pem = new StringBuffer();
		// Without a stored chain, only the certificate is written. If the certificate is null too,
		// toPEM returns null and nothing is saved.
		for (Certificate c : chain == null ? new Certificate[] { certificate } : chain) {
			String s = ConfigUtil.toPEM(c);
			// A failure stops before any file is written, so no partial chain reaches the
			// controller.
			if (s == null)
				return false;
			pem.append(s);
		}
		return save(getFile(".CRT"), pem.toString());
	}

	/** Writes the private key, as PEM, to the controller. */
	public boolean savePrivateKey(Component parent) {
		String pem = ConfigUtil.toPEM(privateKey);
		// Without a private key, false is returned without writing anything or showing the save
		// error.
		return pem != null && save(getFile(".KEY"), pem);
	}

	private boolean save(String file, String contents) {
		UDProxyDevice device = ConfigUtil.getDevice();
		return device != null && saved(device.saveSystemConfigurationFile(file, contents, (char) 1));
	}

	private static boolean saved(boolean ok) {
		// This popup appears only for a failure the device reports. A missing device was already
		// reported by getDevice.
		if (!ok)
			MessagePopup.showError(DbUI.getWindow(), DbNLS.getString("CERT_SAVE_FAILED"), true);
		return ok;
	}
}
