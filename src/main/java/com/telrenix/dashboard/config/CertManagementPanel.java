/*
 * Shows the subject and issuer names held by a key-store wrapper in a popup form. From that form
 * the user can create a self-signed RSA certificate, build a signing request, paste back a signed
 * certificate, import a PKCS#12 file, export the certificate as PEM, or edit the intermediate
 * chain. Each button handler runs on its own thread. When a flow changes the key entry, the
 * handler calls saveKeyStore, saveCertificate and savePrivateKey in that order, stops at the first
 * one that returns false, and then asks to reboot or reboots. The shared keyStore field is created
 * by refresh(true), which must run before any button is used, because every handler dereferences
 * it. Edits to the text fields and to the key-size box go through one inner listener, which
 * re-enables the generate and CSR buttons; refresh disables them again.
 */
package com.telrenix.dashboard.config;

import com.sun.crypto.provider.SunJCE;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.DbNLSLists;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.ui.UIStateSerializer;
import com.telrenix.dashboard.widgets.MessagePopup;
import com.telrenix.dashboard.widgets.UDBorder;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDFixedLayout;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.dashboard.widgets.UDPopupListener;
import com.telrenix.dashboard.widgets.UDTextField;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStoreException;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMReader;

import sun.security.util.DerInputStream;
import sun.security.x509.AlgorithmId;
import sun.security.x509.CertificateAlgorithmId;
import sun.security.x509.CertificateExtensions;
import sun.security.x509.CertificateSerialNumber;
import sun.security.x509.CertificateValidity;
import sun.security.x509.CertificateVersion;
import sun.security.x509.CertificateX509Key;
import sun.security.x509.GeneralName;
import sun.security.x509.GeneralNames;
import sun.security.x509.IPAddressName;
import sun.security.x509.SubjectAlternativeNameExtension;
import sun.security.x509.X500Name;
import sun.security.x509.X509CertImpl;
import sun.security.x509.X509CertInfo;

/**
 * The popup registers itself as its own popup listener. Its ok() and cancel() are empty, so the
 * real work is done by the button threads, and the stock OK button is rewired in the constructor.
 */
public class CertManagementPanel extends UDPopup implements UDPopupListener {

    /**
     * Holds the key pair, certificate, chain and parsed names. It is null until refresh(true)
     * assigns and loads it, and each button handler and helper below reads it without a null
     * check.
     */
    KeyStoreParams keyStore = null;

    /**
     * Required by verifyInput, and used as the common name of the generated certificate; when it
     * parses as an IP address it also becomes a subject alternative name.
     */
    UDTextField commonName = null;
    /**
     * Disabled for editing and filled only from the issuer's common name in refresh.
     */
    UDTextField issuerName = null;
    UDTextField email = null;
    UDTextField organization = null;
    UDTextField orgUnit = null;
    UDTextField locality = null;
    UDTextField state = null;
    UDTextField country = null;
    /**
     * Filled by refresh. It has no key listener, so typing in it does not enable the generate
     * buttons.
     */
    UDTextField fingerprint = null;

    /**
     * Raw combo box. makeRSAKeyPair and generateSelfSignedCertificate cast its selection to String
     * and parse it, and refresh selects by Integer.toString, so the code expects decimal string
     * items such as "2048".
     */
    JComboBox keyStrength = null;
    JComboBox<Integer> strength = null;

    /**
     * One listener instance is shared by all editable text fields and the key-size box.
     */
    NetworkConfigChangeListener nc = null;

    /**
     * Passed to keyStore.load when refresh is called with fromPC true.
     */
    boolean isClient = false;

    /**
     * Passed to the key store's load and save calls and to the password prompt, as their owning
     * component.
     */
    Component parent = null;

    UDButton generateCSR;
    UDButton receiveCert;
    UDButton importCert;
    UDButton exportCert;
    UDButton intCerts;
    /**
     * Bounds the generation attempts in the self-signed handler and in generateCSR. With 5, the
     * attempts are logged as "Retry 0 of 5" through "Retry 4 of 5".
     */
    private static int MAX_CERT_GEN_RETRIES = 5;
    /**
     * Builds the form as label/field rows, each label 75 wide and each field 375, then adds the
     * action buttons to the popup's ops strip. The window captured here is the parent used by the
     * import, export, generate and receive flows.
     */
    public CertManagementPanel ( Frame frame, boolean isClient, Component parent ) {
        super (frame, DbImages.getIcon ("dialogBackground"), false);
        final Frame window = DbUI.getWindow();
        this.isClient = isClient;
        this.parent = parent;
        addPopupListener ( this );
        this.setIcon(DbImages.getDialogIcon("certificate"));
        this.setTitle(DbNLS.getString("CERT_MGMT_TITLE"));

        // Rows are appended in order; each nextLine call closes the current row, so the issuer row
        // comes first, preceded by one empty row.
        UDFixedLayout layout = new UDFixedLayout( getBody(), 25, 5, 5, 10, 1 );
        getBody().setPreferredSize( new Dimension(445, 300) );
        nc = new NetworkConfigChangeListener();
        commonName = new UDTextField(30);
        commonName.addKeyListener ( nc );
        issuerName = new UDTextField(30);
        issuerName.addKeyListener ( nc );
        issuerName.setEnabled(false);
        email = new UDTextField(30);
        email.addKeyListener ( nc );
        organization = new UDTextField(30);
        organization.addKeyListener ( nc );
        orgUnit = new UDTextField(30);
        orgUnit.addKeyListener ( nc );
        locality = new UDTextField(30);
        locality.addKeyListener ( nc );
        state = new UDTextField(30);
        state.addKeyListener ( nc );
        country = new UDTextField(30);
        country.addKeyListener ( nc );
        fingerprint = new UDTextField(30);

        keyStrength = new JComboBox(DbNLSLists.SUPPORTED_RSA_KEY_LENGTHS);
        // Changing the key size counts as an edit, so it enables the generate buttons just like
        // typing.
        keyStrength.addActionListener ( nc );
        layout.nextLine(getBody());

        JLabel label = new JLabel( DbNLS.getString("CERT_ISSUER_NAME") );
        label.setToolTipText(DbNLS.getString("CERT_ISSUER_NAME_TT"));
        layout.add ( label, 75 );
        layout.add ( issuerName, 375 );
        layout.nextLine(getBody());

        label = new JLabel( DbNLS.getString("CERT_COMMON_NAME") );
        label.setToolTipText(DbNLS.getString("CERT_COMMON_NAME_TT"));
        layout.add ( label, 75 );
        layout.add ( commonName, 375 );
        layout.nextLine(getBody());

        label = new JLabel( DbNLS.getString("CERT_EMAIL") );
        label.setToolTipText(DbNLS.getString("CERT_EMAIL_TT"));
        layout.add ( label, 75 );
        layout.add ( email, 375 );
        layout.nextLine(getBody());

        label = new JLabel( DbNLS.getString("CERT_ORG") );
        label.setToolTipText(DbNLS.getString("CERT_ORG_TT"));
        layout.add ( label, 75 );
        layout.add ( organization, 375 );
        layout.nextLine(getBody());

        label = new JLabel( DbNLS.getString("CERT_ORG_UNIT") );
        label.setToolTipText(DbNLS.getString("CERT_ORG_UNIT_TT"));
        layout.add ( label, 75 );
        layout.add ( orgUnit, 375 );
        layout.nextLine(getBody());

        label = new JLabel( DbNLS.getString("CERT_LOCALITY") );
        label.setToolTipText(DbNLS.getString("CERT_LOCALITY_TT"));
        layout.add ( label, 75 );
        layout.add ( locality, 375 );
        layout.nextLine(getBody());

        label = new JLabel( DbNLS.getString("CERT_STATE") );
        label.setToolTipText(DbNLS.getString("CERT_STATE_TT"));
        layout.add ( label, 75 );
        layout.add ( state, 375 );
        layout.nextLine(getBody());

        label = new JLabel( DbNLS.getString("CERT_COUNTRY") );
        label.setToolTipText(DbNLS.getString("CERT_COUNTRY_TT"));
        layout.add ( label, 75 );
        layout.add ( country, 375 );
        layout.nextLine(getBody());

        label = new JLabel(DbNLS.getString( "CERT_FINGERPRINT" ) );
        label.setToolTipText(DbNLS.getString("CERT_FINGERPRINT_TT"));
        layout.add(label, 75);
        layout.add(fingerprint, 375);
        layout.nextLine(getBody());

        label = new JLabel( DbNLS.getString("RSA_KEY_STRENGTH") );
        label.setToolTipText(DbNLS.getString("RSA_KEY_STRENGTH_TT"));
        layout.add ( label, 75 );
        // The key-size box and the intermediate-certificates button share the last row, 75 and 225
        // wide.
        layout.add ( keyStrength, 75 );

        intCerts = new UDButton (
                DbNLS.getString ( "INT_CERT_MGMT" ),
                DbNLS.getString ( "INT_CERT_MGMT_TT" ),
                "caCertButton");
        intCerts.putTextOnLeft();
        layout.add ( intCerts, 225 );

        // Runs off the event thread because showIntermediateCerts opens a modal dialog. The three
        // saves run only when it reports that the key entry was replaced, and because of the && a
        // failing save skips the later saves and the reboot question.
        intCerts.addActionListener ( new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                new Thread() {
                    @Override
                    public void run() {
                        if ( showIntermediateCerts ( intCerts ) ) {
                            DbUI.setHourGlass(true);
                            if( keyStore.saveKeyStore(parent) &&
                            		keyStore.saveCertificate(parent) &&
                            		keyStore.savePrivateKey(parent)) {
                                ConfigUtil.rebootQuestionConfigUpdate((UIStateSerializer) DbUI.getSerializer(), true);
                            }
                            DbUI.setHourGlass(false);
                        }
                    };
                }.start();
            }
        } );

        importCert = new UDButton (
                DbNLS.getString ( "CERT_IMPORT" ),
                DbNLS.getString ( "CERT_IMPORT_TT" ),
                "upload");
        // Each button is preceded by a 10-pixel strut, so the buttons are spaced evenly in the
        // order they are added.
        ops.add(Box.createHorizontalStrut(10));
        ops.add(importCert);
        importCert.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
            	new Thread() {
            		@Override
					public void run() {
            			// importCert returns true only after the new entry has been written to the
            			// in-memory key store and the user has confirmed the imported details.
            			if (importCert (window)) {
            				DbUI.setHourGlass(true);
            				if(keyStore.saveKeyStore(parent) &&
            						keyStore.saveCertificate(parent) &&
            						keyStore.savePrivateKey(parent)) {
            					ConfigUtil.rebootQuestionConfigUpdate((UIStateSerializer) DbUI.getSerializer(), true);
            				}
            			}
                        // Cleared whether or not the import succeeded, so a cancelled file dialog
                        // also resets the cursor.
                        DbUI.setHourGlass(false);
            		}
            	}.start();
            }
        });

        exportCert = new UDButton (
                DbNLS.getString ( "CERT_EXPORT" ),
                DbNLS.getString ( "CERT_EXPORT_TT" ),
                "download");
        ops.add(Box.createHorizontalStrut(10));
        ops.add(exportCert);
        exportCert.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                new Thread() {
                    @Override
                    public void run() {
                        // Export only reads the certificate, so nothing is saved and no reboot is
                        // offered.
                        exportCert (window);
                    }
                }.start();
            }
        });

        // Removed and re-added so that it sits after the import and export buttons, now labelled
        // as self-signed generation.
        ops.remove ( ok );
        ok.setText(DbNLS.getString ( "CERT_GEN_SELF_SIGN" ));
        ok.setToolTipText(DbNLS.getString ( "CERT_GEN_SELF_SIGN_TT" ));
        ok.setIcons("selfSignedCert");
        ops.add(Box.createHorizontalStrut(10));
        ops.add ( ok );
        // Drops the first registered listener, the popup's default OK action, so a click no longer
        // runs the base OK path. This needs at least one listener to be registered already, or the
        // index access throws.
        ok.removeActionListener ( ok.getActionListeners()[0] );
        ok.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                new Thread() {
                    @Override
                    public void run() {
                        // The input is checked and confirmed once; generation is then tried up
                        // to MAX_CERT_GEN_RETRIES times. A successful save reboots and returns.
                        if (!verifyInput(false)) return;
                        // Each attempt calls generateSelfSignedCertificate with verifyCN false, so
                        // the user is not asked again. A failed generation or a failed save moves
                        // on to the next attempt. For example, if attempt 0 throws inside signing
                        // and attempt 1 saves, the reboot happens after two tries.
                        for (int i = 0; i < MAX_CERT_GEN_RETRIES; i++) {
                            System.out.println("Cert Gen: Retry " + i + " of " + MAX_CERT_GEN_RETRIES);
                            if (generateSelfSignedCertificate(window,false)) {
                                DbUI.setHourGlass(window,true);
                                if (keyStore.saveKeyStore(parent) &&
                                        keyStore.saveCertificate(parent) &&
                                        keyStore.savePrivateKey(parent)) {
                                    ConfigUtil.reboot((UIStateSerializer) DbUI.getSerializer(), true);
                                    return;
                                }
                            }
                            // Reached only after a failed attempt, because a successful save
                            // returns before this line.
                            DbUI.setHourGlass(window, false);
                        }
                    }
                }.start();
            }
        });

        generateCSR = new UDButton (
                DbNLS.getString ( "CERT_CSR" ),
                DbNLS.getString ( "CERT_CSR_TT" ),
                "csrButton");
        generateCSR = new UDButton (
                DbNLS.getString ( "CERT_CSR" ),
                DbNLS.getString ( "CERT_CSR_TT" ),
                "csrButton");
        ops.add(Box.createHorizontalStrut(10));
        ops.add(generateCSR);
        generateCSR.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                new Thread() {
                    @Override
                    public void run() {
                        // After the request is shown, only saveKeyStore runs, not the certificate
                        // and key saves. refresh(false) then redisplays the new names from the
                        // in-memory store and disables the generate buttons again.
                        if (generateCSR (window)) {
                            DbUI.setHourGlass(true);
                            keyStore.saveKeyStore(parent);
                            refresh (false);
                        }
                        DbUI.setHourGlass(false);
                    }
                }.start();
            }
        });
        receiveCert = new UDButton (
                DbNLS.getString ( "CERT_RCV" ),
                DbNLS.getString ( "CERT_RCV_TT" ),
                "rcvCertButton");
        ops.add(Box.createHorizontalStrut(10));
        ops.add(receiveCert);
        receiveCert.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent ae) {
                new Thread() {
                    @Override
                    public void run() {
                        // Unlike import and intermediate edits, a received certificate reboots
                        // directly instead of asking first.
                        if (receiveCert (window)) {
                            DbUI.setHourGlass(window, true);
                            if ( keyStore.saveKeyStore(parent) &&
                            		keyStore.saveCertificate(parent) &&
                            		keyStore.savePrivateKey(parent)) {
                                ConfigUtil.reboot((UIStateSerializer) DbUI.getSerializer(), true);
                            }
                        }
                        DbUI
                                .setHourGlass(window, false);
                    }
                }.start();
            }
        });
        getBody().setBorder(UDBorder
                .getDefaultTitledBorder(DbNLS.getString("CERT_INFO")));

        pack();
    }

    /**
     * Only the self-signed and CSR buttons are toggled; import, export, receive and
     * intermediate-certificate buttons keep their state. refresh passes false and any edit passes
     * true.
     */
    public void updateButtons(boolean enabled) {
        ok.setEnabled(enabled);
        generateCSR.setEnabled(enabled);
    }

    @Override
	public void cancel() {
    }

    @Override
	public void ok() {
    }

    /**
     * With fromPC true, a new wrapper replaces keyStore and is loaded; on a failed load the method
     * returns false before any field is touched. With false, it only redisplays from the current
     * wrapper. Subject fields change only when subject details exist, so otherwise the old text
     * stays. The email field is never filled here.
     */
    public boolean refresh( boolean fromPC ) {
        updateButtons(false);

        if( fromPC ) {
            this.keyStore = new KeyStoreParams();
            if( !this.keyStore.load(this.parent, isClient) ) {
                return false;
            }
        }
        X500Name issuerDetails = this.keyStore.getIssuerDetails();
        X500Name subjectDetails = this.keyStore.getSubjectDetails();
        try {
            if( subjectDetails != null ) {
                commonName.setText( subjectDetails.getCommonName() );
                organization.setText( subjectDetails.getOrganization() );
                orgUnit.setText( subjectDetails.getOrganizationalUnit() );
                locality.setText( subjectDetails.getLocality() );
                state.setText( subjectDetails.getState() );
                country.setText( subjectDetails.getCountry() );
                fingerprint.setText(this.keyStore.getFingerprint());
                // For a non-editable JComboBox, selecting a value that is not in the list leaves
                // the previous selection unchanged, e.g. a stored 3072 when only "1024" and "2048"
                // are listed.
                keyStrength.setSelectedItem( Integer.toString(this.keyStore.getKeyStrength() ) );
            }
            if( issuerDetails != null ) {
                issuerName.setText( issuerDetails.getCommonName() );
            }
        } catch(Exception e) {
        	ConfigUtil.showException(e);
            return false;
        }

        // Export is possible only while a certificate is held.
        exportCert.setEnabled( this.keyStore.getCertificate() != null );

        return true;
    }

    /**
     * Copies the stored chain into an X509Certificate array and opens the intermediate panel for
     * the current certificate. It returns true only when the user confirms, the panel returns a
     * chain, and the key entry is rewritten under the same alias with the existing private key. No
     * chain, a cancel, a null chain or a key-store error all give false.
     */
    public boolean showIntermediateCerts ( Component parent ) {
        X509Certificate caCerts[] = null;

        Certificate chain[] = this.keyStore.getCertificateChain();
        if( chain == null ) {
            return false;
        }
        caCerts = new X509Certificate[chain.length];
        int i = 0;
        for (Certificate cert : chain) {
            caCerts[i++] = (X509Certificate) cert;
        }
        if( caCerts != null ) {
            IntermediateCertManagementPanel ica =
                new IntermediateCertManagementPanel(DbUI.getWindow(),
                        this.keyStore.getCertificate());
            // Modal, so showAt blocks until the panel closes and isOk reflects the user's choice.
            ica.setModal(true);
            ica.refresh(caCerts);
            ica.showAt(parent);

            if( ica.isOk() ) {
                X509Certificate refreshCerts[] = ica.getCertificateChain();
                if( refreshCerts == null ) {
                    return false;
                }
                try {
                    this.keyStore.getKeyStore().setKeyEntry(
                            this.keyStore.getAlias(),
                            this.keyStore.getPrivateKey(),
                            this.keyStore.getPassword(),
                            refreshCerts );
                    return true;
                } catch (Exception e) {
                	ConfigUtil.showException(e);
                    return false;
                }
            }
        }
        return false;
    }

    @Override
	public String getHelpId() {
        return "CERT_CONFIG";
    }

    /**
     * Builds an RSA pair whose size comes from the key-size box, e.g. "2048" gives 2048 bits,
     * seeded by SHA1PRNG from the SUN provider, and stores both halves in the wrapper. A
     * non-numeric selection or a missing algorithm or provider is shown as an error and yields
     * false.
     */
    private boolean makeRSAKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            SecureRandom random = SecureRandom.getInstance("SHA1PRNG", "SUN");
            generator.initialize(Integer.parseInt((String) this.keyStrength.getSelectedItem()),random);
            KeyPair keys = generator.generateKeyPair();
            this.keyStore.setPublicKey((RSAPublicKey)keys.getPublic());
            this.keyStore.setPrivateKey((RSAPrivateKey) keys.getPrivate());
            return true;
        } catch(Exception e) {
        	ConfigUtil.showException(e);
            return false;
        }
    }

    /**
     * Loads a PKCS#12 file after asking for a password, takes one entry, installs its key,
     * certificate and chain in the wrapper, optionally lets the user edit the chain, and ends with
     * the import confirmation. A decline at that point returns false, but the in-memory wrapper
     * and key entry have already been replaced.
     */
    private boolean importCert (Component parent) {
        FileDialog f = new FileDialog(
                DbUI.getWindow(),
                DbNLS.getString("CHOOSE_CERT_FILE"),
                FileDialog.LOAD);
        f.setVisible(true);
        String file = f.getFile();
        if( file == null ) {
            return false;
        }

        char pwd[] = KeyStoreParams.getPassword(parent,
                DbNLS.getString("CERTIFICATE_PASSWORD"));
        if( pwd == null ) {
            return false;
        }

        // The path joins the chosen directory and file name with a forward slash.
        PKCS12 toImport = PKCS12.read(f.getDirectory() + "/" + f.getFile(),pwd);
        if( toImport == null ) {
            return false;
        }
        Hashtable<String, PKCS12.PKCS12Entry> entries = toImport.getEntries();
        if( entries.size() <= 0 ) {
            return false;
        }
        // Hashtable enumeration order is unspecified, so with several entries any one of them may
        // be chosen.
        PKCS12.PKCS12Entry entry = entries.elements().nextElement();
        if( entry == null ) {
            return false;
        }
        try {
            @SuppressWarnings("unused")
			RSAPrivateKey aKey = (RSAPrivateKey) entry.getKey();
            // The first chain element is treated as the entity certificate, and its public key
            // becomes the wrapper's public key.
            X509Certificate aCert = (X509Certificate) entry.getChain()[0];
            this.keyStore.setCertificate(aCert);

            this.keyStore.setPrivateKey((RSAPrivateKey) entry.getKey());
            this.keyStore.setPublicKey((RSAPublicKey) aCert.getPublicKey());
            this.keyStore.retrieveCertDetails();

            // Redisplays the imported subject and issuer before the chain question, so the user
            // sees what is being imported.
            refresh(false);

            // By default the entire chain from the file is stored.
            Certificate caChain[] = entry.getChain();
            // if we have intermediate certs, pass them
            // along as well
            if( importIntermediateQuestion() ) {
                IntermediateCertManagementPanel ica =
                        new IntermediateCertManagementPanel(DbUI.getWindow(),aCert);
                ica.setModal(true);
                ica.refresh();
                ica.showAt(this.importCert);

                // If the panel is cancelled, the file's chain is kept. A confirmed panel that
                // returns null aborts before the key entry is written.
                if( ica.isOk() ) {
                    caChain = ica.getCertificateChain();
                    if( caChain == null ) {
                        return false;
                    }
                }
            }
            this.keyStore.getKeyStore().setKeyEntry(
                    this.keyStore.getAlias(),
                    entry.getKey(),
                    this.keyStore.getPassword(),
                    caChain);
            refresh(false);
            // The final answer of the import confirmation becomes the result, which decides
            // whether the caller saves.
            return verifyInput(true);
        } catch (KeyStoreException e) {
        	ConfigUtil.showException(e);
        }
        return false;
    }

    /**
     * Writes the raw certificate text to a user-chosen file whose default name is the common name
     * plus ".pem", e.g. "10.0.0.5.pem". It returns false when there is no certificate, the name
     * cannot be read, the dialog is cancelled, the text is null, or writing fails.
     */
    private boolean exportCert( Component parent ) {
        if( this.keyStore.getCertificate() == null ) {
            return false;
        }

        String cn = "";
        FileDialog fd = new FileDialog(
                DbUI.getWindow(),
                DbNLS.getString ( "SAVE_CERT_FILE" ),
                FileDialog.SAVE);
        try {
            cn = this.keyStore.getSubjectDetails().getCommonName();
        } catch (Exception e) {
        	ConfigUtil.showException(e);
            return false;
        }
        fd.setFile(cn + ".pem");
        fd.setVisible(true);
        String file = fd.getFile();
        if( file == null ) {
            return false;
        }
        String fpath = fd.getDirectory() + "/" + fd.getFile();
        try {
            String contents = this.keyStore.getRawCertificate();
            if( contents == null ) {
                return false;
            }
            File exp = new File(fpath);
            // createNewFile returns false when the file already exists; the stream opened next
            // truncates it, so an existing file is overwritten.
            exp.createNewFile();
            FileOutputStream fos = new FileOutputStream(exp);
            // getBytes uses the platform default charset.
            fos.write(contents.getBytes());
            fos.flush();
            fos.close();
        } catch (Exception e) {
        	ConfigUtil.showException(e);
            return false;
        }
        return true;
    }

    /**
     * Always makes a fresh self-signed certificate first, reusing the key pair unless none exists
     * or the size changed. It then builds a request from the wrapper and the email text and shows
     * its PEM in a modal popup. A failed request returns false without a message. The busy cursor
     * set here is cleared by the caller.
     */
    private boolean generateCSR (Component parent) {

        boolean regenSuccess = false;
        CertRequest cr = null;
        String contents = null;

        // the input is checked and confirmed once, then certificate generation is retried
        if (!verifyInput(false)) return false;
        for (int i = 0; i < MAX_CERT_GEN_RETRIES; i++) {
            System.out.println("Cert Gen: Retry " + i + " of " + MAX_CERT_GEN_RETRIES);
            if(generateSelfSignedCertificate(parent,false)){
                regenSuccess = true;
                break;
            }
        }
        if(!regenSuccess){
            return false;
        }
        DbUI.setHourGlass(parent,true);
        try {
            // The email field is used only here; it is never stored in the generated certificate's
            // subject.
            cr = CertRequest.generateRequest(this.keyStore,this.email.getText());
        } catch (Exception e) {
            return false;
        }
        contents = cr.toPEM();

        CSRPopup csr = new CSRPopup(DbUI.getWindow(),true);
        csr.setModal(true);
        csr.setText(contents);
        csr.showAt(this.generateCSR);
        return true;
    }

    /**
     * Lets the user paste a signed certificate in PEM form and installs it, with an optional
     * intermediate chain, against the existing private key. It refuses only when both halves of
     * the key pair are missing. A null text from the paste popup means it was cancelled.
     */
    private boolean receiveCert (Component parent) {
        if( this.keyStore.getPublicKey() == null &&
                this.keyStore.getPrivateKey() == null ) {
            MessagePopup.showError( DbUI.getWindow(), DbNLS.getString("CSR_NO_KEYS"), true );
            return false;
        }
        CSRPopup csr = new CSRPopup(DbUI.getWindow(),false);
        csr.setModal(true);
        csr.showAt(this.receiveCert);

        String pem = csr.getText();
        if( pem == null ) {
            return false;
        }

        DbUI.setHourGlass(parent,true);
        SunJCE sunjce = new SunJCE();
        BouncyCastleProvider bc = new BouncyCastleProvider();
        // BouncyCastle is added only for reading the PEM text and removed again on both the
        // success and error paths; SunJCE is the JDK's own (already there) and stays.
        Security.addProvider(bc);
        Security.addProvider(sunjce);

        PEMReader pemReader = new PEMReader(new StringReader(pem));
        try {
            // Takes only the first PEM object. Anything that is not a certificate fails the cast
            // and is handled by the catch below.
            X509Certificate caSigned = (X509Certificate) pemReader.readObject();
            // The certificate is set on the key store before the chain question; by default the
            // key entry holds only the signed certificate, and a null chain from the dialog aborts.
            this.keyStore.setCertificate(caSigned);
            // By default the key entry gets a one-element chain holding just the signed
            // certificate.
            X509Certificate caCert[] = new X509Certificate[]{caSigned};
            boolean ok = true;

            // if we have intermediate certs, pass them
            // along as well
            if( importIntermediateQuestion() ) {
                IntermediateCertManagementPanel ica =
                        new IntermediateCertManagementPanel(DbUI.getWindow(),caSigned);
                ica.setModal(true);
                ica.refresh();
                ica.showAt(this.importCert);

                // A cancelled panel keeps the one-element chain; ok becomes false only when a
                // confirmed panel returns no chain.
                if( ica.isOk() ) {
                    caCert = ica.getCertificateChain();
                    ok = caCert != null;
                }
            }
            if( ok ) {
                this.keyStore.getKeyStore().setKeyEntry(
                        this.keyStore.getAlias(),
                        this.keyStore.getPrivateKey(),
                        this.keyStore.getPassword(),
                        caCert);
            }

            pemReader.close();
            // Removed by provider name, the same way as on the error path.
            Security.removeProvider(bc.getName());
            return ok;
        } catch (Exception e) {
            Security.removeProvider(bc.getName());
        	ConfigUtil.showException(e);
            try {
                pemReader.close();
            } catch (Exception e2) {
            }
            return false;
        }
    }

    /**
     * Variant that also asks the user to confirm the form before generating.
     */
    private boolean generateSelfSignedCertificate ( Component parent ) {
        return generateSelfSignedCertificate(parent,true);
    }

    /**
     * Creates a key pair when none exists or when the selected size differs from the stored one,
     * otherwise reuses the pair. It then builds an X.509 certificate whose subject and issuer are
     * both the names typed in the form, signs it with SHA256withRSA, stores it, and replaces the
     * key entry with a one-element chain, which drops any intermediate certificates. Errors are
     * shown and give false; the busy cursor is left for the caller to clear.
     */
    private boolean generateSelfSignedCertificate ( Component parent, boolean verifyCN ) {

        if(verifyCN && !verifyInput( false )) {
            return false;
        }

        try {
            DbUI.setHourGlass(parent,true);

            //generate the key pair if necessary
            if ( this.keyStore.getPublicKey() == null && this.keyStore.getPrivateKey() == null ) {
                if( !makeRSAKeyPair() ) {
                    return false;
                }
            }
            else if( this.keyStore.getKeyStrength() != Integer.parseInt((String) this.keyStrength.getSelectedItem()) ) {
                if( !makeRSAKeyPair() ) {
                    return false;
                }
            }

            Calendar currentCal = Calendar.getInstance();
            Calendar expiryCal = Calendar.getInstance();
            // Valid from now until the same moment five calendar years later.
            expiryCal.add(Calendar.YEAR, 5);

            X509CertInfo x509CertInfo = new X509CertInfo();
            CertificateValidity certValidity = new CertificateValidity(
                    currentCal.getTime(),expiryCal.getTime());
            // A random non-negative serial of up to 64 bits, in the range 0 to 2^64-1.
            BigInteger certSerialNumber = new BigInteger (64,new SecureRandom());

            // The wrapper builds the name from the form fields; a false result aborts before any
            // certificate is made.
            if( !this.keyStore.createIssuerDetails(this.country.getText(),
                    this.locality.getText(), this.organization.getText(),
                    this.orgUnit.getText(), this.state.getText(), this.commonName.getText()) ) {
                return false;
            }

            x509CertInfo.set(X509CertInfo.VALIDITY,certValidity);
            x509CertInfo.set(X509CertInfo.SERIAL_NUMBER, new
                    CertificateSerialNumber(certSerialNumber));
            x509CertInfo.set(X509CertInfo.SUBJECT,this.keyStore.getIssuerDetails());
            x509CertInfo.set(X509CertInfo.ISSUER, this.keyStore.getIssuerDetails());
            x509CertInfo.set(X509CertInfo.KEY, new
                    CertificateX509Key(this.keyStore.getPublicKey()));
            // The version field is zero-based, so 2 encodes X.509 v3, which is required for the
            // extension below.
            x509CertInfo.set(X509CertInfo.VERSION, new CertificateVersion(2));

            // add an ip address extension if necessary
            if( KeyStoreParams.isValidIPAddress(this.commonName.getText()) ) {
                GeneralNames altNames = new GeneralNames();
                IPAddressName ip = new IPAddressName((commonName.getText()));
                altNames.add(new GeneralName(ip));

                SubjectAlternativeNameExtension subAltName = new
                        SubjectAlternativeNameExtension(altNames);
                Vector ids = new Vector();
                Vector exts = new Vector();
                ids.add(X509Extensions.SubjectAlternativeName);
                exts.add(new X509Extension(true, new DEROctetString(subAltName.getValue())));

                X509Extensions extensions = new X509Extensions(ids,exts);
                x509CertInfo.set(X509CertInfo.EXTENSIONS,new CertificateExtensions(new
                        DerInputStream(extensions.getDEREncoded())));
            }

            AlgorithmId algo = AlgorithmId.get("SHA256withRSA");
            x509CertInfo.set(X509CertInfo.ALGORITHM_ID, new
                    CertificateAlgorithmId(algo));
            X509CertImpl cert = new X509CertImpl(x509CertInfo);
            cert.sign(this.keyStore.getPrivateKey(), "SHA256withRSA");
            // The first signing fills in the exact signature algorithm id. Copying it back into
            // the info and signing again keeps the algorithm field inside the signed data equal to
            // the outer signature algorithm.
            algo = (AlgorithmId) cert.get(X509CertImpl.SIG_ALG);
            x509CertInfo.set(CertificateAlgorithmId.NAME + "."
                    + CertificateAlgorithmId.ALGORITHM, algo);
            X509CertImpl finalCert = new X509CertImpl(x509CertInfo);
            finalCert.sign(this.keyStore.getPrivateKey(), "SHA256withRSA");

            this.keyStore.setCertificate(finalCert);
            this.keyStore.getKeyStore().setKeyEntry(this.keyStore.getAlias(),this.keyStore.getPrivateKey(),
                    this.keyStore.getPassword(),new Certificate[]{this.keyStore.getCertificate()} );

        } catch (Exception e) {
            ConfigUtil.showException(e);
            return false;
        }

        return true;
    }

    /**
     * Requires only a non-empty common name, showing an error otherwise. It then asks a yes/no
     * confirmation whose wording depends on whether an import is being confirmed, and returns the
     * user's answer.
     */
    private boolean verifyInput( boolean importCert ) {
        String cn = commonName.getText();
        if( cn == null || cn.length() < 1 ) {
            MessagePopup.showError(DbUI.getWindow(), DbNLS.getString("CERT_MISSING_INFO"),true);
            return false;
        }

        String summary = importCert ?
                DbNLS.getString("CERT_IMPORT_VALID_QUESTION") :
                    DbNLS.getString("CERT_INFO_VALID_QUESTION");

                return MessagePopup.showConfirm(DbUI.getWindow(),
                        summary, MessagePopup.CONFIRM, true);
    }

    /**
     * A yes answer makes the import and receive flows open the intermediate-certificate panel.
     */
    private boolean importIntermediateQuestion() {
        return MessagePopup.showConfirm(DbUI.getWindow(),
                DbNLS.getString("INT_CERT_UPDATE"), MessagePopup.CONFIRM, true);
    }

    /**
     * Any key press or typed key, any combo box action, or any change event re-enables the
     * generate buttons; key releases are ignored. Non-editing keys such as arrows also count as an
     * edit.
     */
    private class NetworkConfigChangeListener implements KeyListener, ChangeListener, ActionListener {

        @Override
		public void actionPerformed(ActionEvent ae) {
            updateButtons(true);
        }

        @Override
		public void keyPressed(KeyEvent e) {
            updateButtons(true);
        }

        @Override
		public void keyReleased(KeyEvent event) {
        }

        @Override
		public void keyTyped(KeyEvent event) {
            updateButtons(true);
        }

        @Override
		public void stateChanged(ChangeEvent event) {
            updateButtons(true);
        }
    }
}
