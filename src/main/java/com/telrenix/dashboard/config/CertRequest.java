/*
 * Builds, parses and prints PKCS#10 certificate requests with Bouncy Castle. generateRequest takes
 * the key pair and issuer details from KeyStoreParams, puts the given e-mail address into both the
 * subject name and a subject alternative name extension, and signs the request.
 * parseCertificateRequest reads a PEM request back into its subject name, and toPEM writes this
 * request out as PEM text. Each of the three reports any exception through
 * ConfigUtil.showException and returns null instead of throwing.
 */
package com.telrenix.dashboard.config;

import com.telrenix.dashboard.util.StringOutputStream;

import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.util.Hashtable;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.jce.PKCS10CertificationRequest;
import org.bouncycastle.jce.X509Principal;
import org.bouncycastle.openssl.PEMReader;
import org.bouncycastle.openssl.PEMWriter;

/**
 * A PKCS#10 certificate request.
 *
 */
public class CertRequest extends PKCS10CertificationRequest implements KeyStore.Entry {
	
	public CertRequest (
			String signatureAlgorithm, X509Name subject, PublicKey key, ASN1Set attributes, PrivateKey signingKey)
	throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeyException, SignatureException {
		// The provider is fixed to SunRsaSign, so the signing key must be an RSA key and the
		// algorithm one that provider offers, such as the SHA1withRSA used below.
		super (signatureAlgorithm, subject, key, attributes, signingKey, "SunRsaSign");
	}

	/**
	 * Generates a certificate request for the keys and issuer details in the given key store parameters.
	 * @param ks the key store parameters
	 * @param email e-mail address placed in the subject
	 * @return the certificate request, or null on failure
	 */
	public static CertRequest generateRequest (KeyStoreParams ks, String email) {
		try {
			// The same address goes in as an rfc822Name here and as the EmailAddress attribute of
			// the subject below.
			GeneralNames subjectAltName =
				new GeneralNames(new GeneralName(GeneralName.rfc822Name, email));

			Vector<DERObjectIdentifier> oids = new Vector<DERObjectIdentifier>();
			Vector<X509Extension> values = new Vector<X509Extension>();
			
			// Hashtable rejects null values, so a null e-mail or any null issuer detail throws
			// NullPointerException, which the catch below turns into a shown error and a null
			// result.
			Hashtable<DERObjectIdentifier,String> rdn = new Hashtable<DERObjectIdentifier,String>();
			rdn.put(X509Principal.CN, ks.getIssuerDetails().getCommonName());
			rdn.put(X509Principal.EmailAddress, email);
			rdn.put(X509Principal.O, ks.getIssuerDetails().getOrganization());
			rdn.put(X509Principal.L, ks.getIssuerDetails().getLocality());
			rdn.put(X509Principal.ST, ks.getIssuerDetails().getState());
			rdn.put(X509Principal.OU, ks.getIssuerDetails().getOrganizationalUnit());
			rdn.put(X509Principal.C, ks.getIssuerDetails().getCountry());
			
			// oids and values are parallel lists matched by index; the false marks the extension
			// as non-critical.
			oids.add(X509Extensions.SubjectAlternativeName);
			values.add(new X509Extension(false, new DEROctetString(subjectAltName)));
			X509Extensions extensions = new X509Extensions(oids, values);

			// Extensions travel inside a PKCS#9 extensionRequest attribute, which is how a PKCS#10
			// request asks the signer to copy them into the issued certificate.
			org.bouncycastle.asn1.pkcs.Attribute attribute = new org.bouncycastle.asn1.pkcs.Attribute(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest,
					new DERSet(extensions));
            String signatureAlgorithm = "SHA1withRSA";

			CertRequest req = new CertRequest (signatureAlgorithm, new X509Principal(rdn), ks.getPublicKey(), new DERSet(attribute), ks.getPrivateKey());
			return req;

		}
		catch (Exception e) {
			ConfigUtil.showException(e);
			return null;
		}
 	}

	
    public static X509Name parseCertificateRequest(String certRequest)
    {
		StringReader stringReader = new StringReader(certRequest);
        PEMReader reader = new PEMReader(stringReader);
        
        try {
        	Object cert = reader.readObject();
        	// The reader gives a PKCS10CertificationRequest; anything else is shown to the user
        	// and null is returned.
        	PKCS10CertificationRequest pkReq = (PKCS10CertificationRequest) cert;
        	return pkReq.getCertificationRequestInfo().getSubject();
        }
        catch (Exception e) {
        	ConfigUtil.showException(e);
        }
       
        return null;
    } 
    
    public String toPEM () {
    	StringOutputStream sos = new StringOutputStream ();
    	PEMWriter outputWriter = new PEMWriter (new OutputStreamWriter(sos));
    	try {
    		outputWriter.writeObject(this);
    		// Closing flushes the writer; without it buffered characters may never reach sos and
    		// the returned string could be empty or cut short.
    		outputWriter.close();
    		return sos.toString();
    	}
    	catch (Exception e) {
    		ConfigUtil.showException(e);
    	}
    	
    	return null;
    }
}
