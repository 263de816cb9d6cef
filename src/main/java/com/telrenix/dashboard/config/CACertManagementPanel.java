/*
 * Lists the CA certificates held on the current device, lets the user import PEM certificates from
 * disk and remove entries, and writes the changes back when ok is pressed. refresh loads the
 * device's CA list file on a background thread into a TLSCertificates model shown by the CACerts
 * table. Clicks on the table, handled by ConfigListener, record the selected common name and
 * enable delete and ok. Import and delete change only the in-memory model; ok() applies them to
 * the device. certificates is null until refresh's thread has finished, so import, delete and ok
 * depend on refresh having run first.
 */
package com.telrenix.dashboard.config;

import com.sun.crypto.provider.SunJCE;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.dashboard.widgets.UDPopupListener;
import com.telrenix.dashboard.widgets.UDScrollPane;
import com.telrenix.device.model.TLSCertificate;
import com.telrenix.device.model.TLSCertificates;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.security.auth.x500.X500Principal;
import javax.swing.Box;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.extension.X509ExtensionUtil;

public class CACertManagementPanel extends UDPopup implements UDPopupListener
{
	/**
	 * Set only by a table click, and read by deleteCert to choose the entry to remove.
	 */
	private String selectedCN = null;
	
	protected TLSCertificates certificates = null;
	private UDButton  importCert = null;
	private UDButton  deleteCert = null;
	private static final long serialVersionUID = -660802843952925254L;
	CACerts 				certs = null;
	ConfigListener			sl = null;
	
	public CACertManagementPanel(Frame frame)
	{
		this (frame, DbNLS.getString("CA_CERT_MGMT"));
	}
	
	/**
	 * Builds the scrolling certificate table and the import and remove buttons; the device is not
	 * contacted until refresh is called.
	 */
	public CACertManagementPanel(Frame frame, String title)
	{
		super(frame, DbImages.menuBackground, false);

		this.setIcon(DbImages.getDialogIcon("caCertMgmt"));
		super.setSaving 		(DbNLS.getString("NOT_SAVE_RECIPIENTS_TT"));

		sl = new ConfigListener();	
		certs 	= new CACerts(sl);
		selectedCN = null;
		
		certs.setAutoscrolls(true);
		certs.setPreferredScrollableViewportSize(new Dimension(300, 175));
		
		this.getBody().setPreferredSize(new Dimension(445, 250));
		this.getBody().setLayout(new BorderLayout());
				
		UDScrollPane p = new UDScrollPane(certs);
		p.addVerticalScrollBar();
		this.add(p, BorderLayout.CENTER);
		final CACertManagementPanel panel = this;

		importCert  = new UDButton (DbNLS.getString("CA_CERT_IMPORT"), DbNLS.getString("CA_CERT_IMPORT_TT"), "upload");
		ops.add(Box.createHorizontalStrut(15));
		ops.add(importCert);
		
		importCert.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The work runs on a new thread so the file dialog and certificate parsing do not
				// block the event thread.
				new Thread()
				{
					@Override
					public void run()
					{
						if (importCert(panel))
							DbUI.setHourGlass(true);
						DbUI.setHourGlass(false);
					}
				}.start();
			}
		});
		
		
		deleteCert = new UDButton (DbNLS.getString("REMOVE_CA_CERT"), DbNLS.getString("REMOVE_CA_CERT_TT"), "remove");
		ops.add(Box.createHorizontalStrut(15));
		ops.add(deleteCert);

		deleteCert.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				new Thread()
				{
					@Override
					public void run()
					{
						if (deleteCert(panel))
							DbUI.setHourGlass(true);
						DbUI.setHourGlass(false);
					}
				}.start();
			}
		});
				
		setTitle(title);
		setBodyBorder(null);
		super.addPopupListener(this);
		
		pack();
	}

	/**
	 * Does nothing without a device. Delete and ok stay disabled until the user selects a row or
	 * changes the model. A missing list file yields an empty model.
	 */
	public void refresh()
	{
		final UDProxyDevice d = ConfigUtil.getDevice();
		if (d == null)
			return;

		deleteCert.setEnabled(false);
		ok.setEnabled(false);
		
		new Thread()
		{
			@Override
			public void run()
			{
				DbUI.setHourGlass(CACertManagementPanel.this, true);
				byte[] cfg = d.getSystemConfigurationFile(TLSCertificates.CA_CERTS_FILE);
				if(cfg!= null) 
				{
					certificates = new TLSCertificates(new String(cfg));
				}
				else 
				{
					certificates = new TLSCertificates(null);
				}
				
				certs.refresh(certificates);				
				DbUI.setHourGlass(CACertManagementPanel.this, false);				
			}
		}.start();
	}
	
	/**
	 * Each time the popup is shown, the first row is selected.
	 */
	public void setVisible(boolean b)
	{
		super.setVisible(b);
		this.certs.selectRow(0, 0);
	}
	
	/**
	 * Files of removed certificates are deleted first, then certificates not retrieved from the
	 * device are uploaded, and only after that is the list file saved and processed, so the device
	 * never processes a list that points to files it lacks.
	 */
	public void ok()
	{
		final UDProxyDevice d = ConfigUtil.getDevice();
		if (d == null)
			return;

		DbUI.setHourGlass(this, true);

		String s = certificates.toUDML();
		if ( s==null)
			return ;

		ArrayList<TLSCertificate> del = certificates.getRemoved();
		
		for(TLSCertificate certificate:del)
		{
			d.deleteFile(certificate.getFileName(), null);
		}
		
		Enumeration<String> commonNames = certificates.getCommonNames();
		while(commonNames.hasMoreElements())
		{
			String cn = commonNames.nextElement();
			TLSCertificate cert = certificates.getCertificate(cn);
			if(cert!= null && !cert.isRetrieved())
				d.saveSystemConfigurationFile(cert.getFileName(), cert.getCertificate());
		}
		d.saveAndProcessSystemConfigurationFile(TLSCertificates.CA_CERTS_FILE, s);
		
		DbUI.setHourGlass(this, false);
	}
	
	String getSelectedCN()
	{	
		return selectedCN;
	}

	/**
	 * Unsaved edits remain in the model until the next refresh replaces it.
	 */
	@Override
	public void cancel()
	{
		
	}
	
	@Override
	public String getHelpId()
	{
		return "CA_CERT_CFG";
	}
	
	/**
	 * Returns false if the dialog is cancelled or the file cannot be read. The whole file text is
	 * parsed by ConfigUtil.fromPEM and kept unchanged as the stored certificate body.
	 */
	private boolean importCert(Component p)
	{
		FileDialog  dialog  	= new FileDialog(DbUI.getWindow(), DbNLS.getString("CHOOSE_CERT_FILE"), FileDialog.LOAD);
		dialog.setVisible(true);
		
		if (dialog.getFile() == null)
		{
			return false;
		}
	
		String path 	= dialog.getDirectory()+"/"+dialog.getFile();
		File f = new File(path);
		if ( ! f.canRead() )
		{			
			return false;
		}
		
		// BouncyCastle is registered only for the duration of PEM parsing and removed on both
		// success and failure; SunJCE is the JDK's own (already there) and stays.
		SunJCE sunJce = new SunJCE();
		BouncyCastleProvider bouncyCastle = new BouncyCastleProvider();
		Security.addProvider( bouncyCastle );
		Security.addProvider( sunJce );
		
		try
		{		
			FileInputStream fin = new FileInputStream(f);
			byte[] fContents = new byte[(int) f.length()+1];
			fin.read(fContents);
			fin.close();
			String pemString = new String(fContents);
			Object cert = ConfigUtil.fromPEM(pemString);
			importCert(cert, pemString);
			ok.setEnabled(true);
		} catch (Exception e)
		{			
			ConfigUtil.showException(e);
			Security.removeProvider( bouncyCastle.getName() );
			return false;
		}

		Security.removeProvider( bouncyCastle.getName() );
		return true;		
		
	}
	/**
	 * Removes the selected entry from the model only; ok() later deletes its device file through
	 * getRemoved.
	 */
	private boolean deleteCert(Component p)
	{
		if(selectedCN == null)
			return false;
		
		TLSCertificate cert = certificates.getCertificate(selectedCN);
		if(cert == null)
			return false;
		
		certificates.removeCertificate(cert.getCommonName());
		certs.refresh(certificates);
		ok.setEnabled(true);
		return true;
	}
	
	/**
	 * Accepts only X509Certificate objects and stores them keyed by subject name. If a KeyUsage
	 * extension is present, the certificate counts as a CA only when the keyCertSign bit is set.
	 * Without that extension, or if it fails to parse, it counts as a CA only when issuer and
	 * subject names match, that is, when it is self-signed. A null pemString is regenerated with
	 * ConfigUtil.toPEM.
	 */
	protected boolean importCert(Object cert, String pemString)
	{
		
		if(cert == null)
			return false;
		
		boolean isCA = false;
		if(cert instanceof X509Certificate)
		{
			X509Certificate x509Cert = (X509Certificate)cert;
			X500Principal issuer = x509Cert.getIssuerX500Principal();
			X500Principal subject = x509Cert.getSubjectX500Principal();
			
			ASN1Encodable ASN1Obj = null;
			
			byte[] extVal = x509Cert.getExtensionValue( X509Extensions.KeyUsage.getId());
			if( extVal  != null)
			{
				try
				{
					ASN1Obj =  X509ExtensionUtil.fromExtensionValue( extVal);
				}
				catch (IOException e)
				{
					ConfigUtil.showException(e);
				}
			}
			
			if(ASN1Obj != null)
			{
				KeyUsage keyUsage = new KeyUsage(DERBitString.getInstance(ASN1Obj.toASN1Object()));
				if((keyUsage.intValue() & KeyUsage.keyCertSign )==KeyUsage.keyCertSign)
					isCA = true;
			}
			else
			{
				isCA = issuer.getName().equals(subject.getName());
			}

			if(pemString == null)
			{
				pemString = ConfigUtil.toPEM(cert);			
				if(pemString == null)
					return false;
			}
			
			certificates.addCertificate(subject.getName(), issuer.getName(), pemString, isCA);
			certs.refresh(certificates);
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * Only clicks on the certificate table have an effect; the other mouse events are ignored.
	 */
	private class ConfigListener implements MouseListener
	{

		@Override
		public void mouseClicked(MouseEvent e)
		{
			if(e.getSource() == certs)
			{
				
				selectedCN = certs.getSelectedCN();
				deleteCert.setEnabled(true);
				ok.setEnabled(true);
			}
			
		}

		@Override
		public void mouseEntered(MouseEvent e)
		{
			
			
		}

		@Override
		public void mouseExited(MouseEvent e)
		{
			
		}

		@Override
		public void mousePressed(MouseEvent e)
		{
			
		}

		@Override
		public void mouseReleased(MouseEvent e)
		{
			
		}

	}
}
