/*
 * A certificate panel for one certificate and its intermediates. refresh resets the inherited
 * store to hold only the given certificate, and refresh(chain) then imports each chain entry.
 * getCertificateChain rebuilds the issuer chain from that store and returns null unless it ends at
 * a root signer.
 */
package com.telrenix.dashboard.config;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.device.model.TLSCertificates;

import java.awt.Frame;
import java.security.cert.X509Certificate;

public class IntermediateCertManagementPanel extends CACertManagementPanel {

	private X509Certificate certificate =  null;
	
	public IntermediateCertManagementPanel(Frame parentFrame, X509Certificate certificate) {
		super(parentFrame, DbNLS.getString("INT_CERT_MGMT"));
		this.certificate = certificate;
		
	}
	
	public void refresh(X509Certificate[] certificateChain) {
		refresh();
		
		for (X509Certificate certificate : certificateChain) {
			super.importCert(certificate, null);
		}
	}

	@Override
	public void refresh() {
		this.certificates = new TLSCertificates(null);
		super.importCert(certificate, null);
	}

	@Override
	public void ok() {
		// do nothing
		
	}
	
	public X509Certificate[] getCertificateChain() {
		return ConfigUtil.getCertificateChain(certificates, certificate);
	}

}
