/*
 * Static helpers for the configuration panels. They find the first reachable device from the UPnP
 * control point, show errors in popups, reboot the device, convert objects to and from PEM text
 * with BouncyCastle, and build certificate chains. The reboot helpers depend on getDevice. The
 * chain builder decodes every stored entry with fromPEM, and the conversion helpers report
 * failures through showException and return null instead of throwing.
 */
package com.telrenix.dashboard.config;

import com.sun.crypto.provider.SunJCE;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.ui.UIStateSerializer;
import com.telrenix.dashboard.util.StringOutputStream;
import com.telrenix.dashboard.widgets.MessagePopup;
import com.telrenix.device.model.TLSCertificate;
import com.telrenix.device.model.TLSCertificates;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMReader;
import org.bouncycastle.openssl.PEMWriter;

public class ConfigUtil {
	/**
	 * Returns the control point's first device only if it is communicatable. Otherwise it returns
	 * null, after showing the localized offline error when showError is true.
	 */
	public static UDProxyDevice getDevice(boolean showError) {
		UDProxyDevice device = UDControlPoint.firstDevice;
		if (device != null && device.isCommunicatable()) return device;
		
		if (showError) {
			MessagePopup.showError(DbUI.getWindow(), DbNLS.getString("DEV_NOT_ONLINE"), true);
		}
		return null;
	}
	
	public static UDProxyDevice getDevice() {
		return getDevice(true);
	}
	
	public static void showException(Exception e) {
		MessagePopup.showError(DbUI.getWindow(), e.getMessage(), true);
		e.printStackTrace();
	}
	
	/**
	 * With a device online, shows the reboot notice, closes through SystemManagement with the
	 * serializer, sends the reboot and then passes the exit flag on. Without one it returns at
	 * once, since getDevice has already shown the error.
	 */
	public static void reboot(UIStateSerializer serializer, boolean exit) {
		UDProxyDevice device = getDevice();
		if (device == null) return;
		
		MessagePopup.rebootMessage(DbUI.getWindow());
		SystemManagement.close(serializer);
		device.reboot(null);
		SystemManagement.exit(exit);
	}
	
	/**
	 * Same steps as reboot, run only when the user confirms the reboot question.
	 */
	public static void rebootQuestion(UIStateSerializer serializer, boolean exit) {
		UDProxyDevice device = getDevice();
		if (device == null) return;
		if (MessagePopup.rebootQuestion(DbUI.getWindow())) {
			SystemManagement.close(serializer);
			device.reboot(null);
			SystemManagement.exit(exit);
		}
	}
	
	public static void rebootQuestionConfigUpdate(UIStateSerializer serializer, boolean exit) {
		UDProxyDevice device = getDevice();
		if (device == null) return;
		if (MessagePopup.rebootQuestionConfigUpdate(DbUI.getWindow())) {
			SystemManagement.close(serializer);
			device.reboot(null);
			SystemManagement.exit(exit);
		}
	}
	
	public static String toPEM(Object obj) {
		if (obj == null) return null;
		
		// PEMWriter writes into an in-memory stream, and close flushes the writer so the buffer
		// holds the whole PEM text before toString reads it.
		StringOutputStream fakeStream = new StringOutputStream();
		PEMWriter writer = new PEMWriter(new OutputStreamWriter(fakeStream));
		try {
			writer.writeObject(obj);
			writer.close();
			return fakeStream.toString();
		} catch (Exception e) {
			showException(e);
		}
		return null;
	}
	
	public static Object fromPEM(String txt) {
		SunJCE jce = new SunJCE();
		// The providers are registered on every call, even before the null check, and addProvider
		// leaves an already installed provider in place.
		Security.addProvider(new BouncyCastleProvider());
		Security.addProvider(jce);

		if (txt == null) return null;
		
		try {
			StringReader strReader = new StringReader(txt);
			PEMReader reader = new PEMReader(strReader);
			Object cert = reader.readObject();
			reader.close();
			return cert;
		} catch (Exception e) {
			showException(e);
			return null;
		}		
	}
	
	/**
	 * Walks issuer links from requestCert through the stored entries. Each pass decodes every PEM
	 * entry, and an entry whose subject equals the current certificate's issuer is appended and
	 * becomes the current one, so a single pass can add several links.
	 */
	public static X509Certificate[] getCertificateChain(TLSCertificates certificates, X509Certificate requestCert) {
		ArrayList<X509Certificate> list = new ArrayList<X509Certificate>();
		list.add(requestCert);		
		boolean isRoot = false;
		// The counter allows at most six passes, with count going 5, 4, 3, 2, 1, 0.
		int count = 5;
		X509Certificate[] array;
		X509Certificate certificate = requestCert;
		while (!isRoot && count >=0) {
			count--;
			Enumeration<TLSCertificate> certificatesE = certificates.element();
			while(certificatesE.hasMoreElements()) {
				TLSCertificate tlsCert = certificatesE.nextElement();
				X509Certificate cert = (X509Certificate) fromPEM(tlsCert.getCertificate());
				if(cert == null) continue;
				if(certificate.getIssuerX500Principal().equals(cert.getSubjectX500Principal())) {
					list.add(cert);
					certificate = cert;
					isRoot = tlsCert.isRootSigner();
				}
			}
		}
				
		array= new X509Certificate[list.size()];
		// The chain is returned only when the last matched entry is flagged as a root signer; if
		// no issuer leads there within the pass limit, the result is null.
		return isRoot ? list.toArray(array) : null;
	}
	
	/**
	 * Returns null for a null keystore or alias, an alias with no chain, or a KeyStoreException.
	 * Every entry must be an X509Certificate, because toArray into that array type throws
	 * ArrayStoreException otherwise.
	 */
	public static X509Certificate[] getCertificateChain(KeyStore cks, String alias) {
		if (cks == null || alias == null) return null;
		Certificate[] originalCerts;
		try {
			originalCerts = cks.getCertificateChain(alias);
			if (originalCerts == null) {
				return null;
			}
			
			ArrayList<Certificate> list = new ArrayList<Certificate>();
			
			for (Certificate c : originalCerts) list.add(c);
				 
			return list.toArray(new X509Certificate[list.size()]);
		} catch (KeyStoreException e) {
			showException(e);
		}
		
		return null;
	}
}
