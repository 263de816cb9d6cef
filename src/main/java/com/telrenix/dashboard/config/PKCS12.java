/*
 * Loads a PKCS#12 file into a KeyStore and gathers, for each alias that holds a key, that key and
 * its certificate chain as a PKCS12Entry keyed by alias. The constructor is private, so read is
 * the only way to get an instance. It registers the BouncyCastle provider for the load. Every
 * failure is reported to the user and ends in a null return, so callers must check for null.
 */
package com.telrenix.dashboard.config;

import com.sun.crypto.provider.SunJCE;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.MessagePopup;

import java.io.File;
import java.io.FileInputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.Hashtable;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class PKCS12 {
	
	private KeyStore keyStore = null;
	/**
	 * Keyed by alias, so adding a second entry with the same alias replaces the first.
	 */
	private Hashtable<String, PKCS12Entry> entries = null;

	private PKCS12(KeyStore store) {
		keyStore = store;
		entries = new Hashtable<String, PKCS12Entry>();
		
	}
	
	public KeyStore getKeyStore() { return keyStore; }
	public Hashtable<String, PKCS12Entry> getEntries() { return entries; }
	public void addEntry(PKCS12Entry value) {
		entries.put(value.getAlias(), value);
	}
	
	/**
	 * One password both opens the file and unlocks each key.
	 */
	public static PKCS12 read(String filePath, char[] passwd) {
		
		PKCS12 store = null;
		
		File f = new File(filePath);
		// canRead is also false for a missing file, so that case stops here before any provider is
		// registered.
		if (!f.canRead()) {
			MessagePopup.showError(DbUI.getWindow(), DbNLS.getString("CERT_IMPORT_BAD_FILE"), true);
			return null;
		}
		
        SunJCE sunJce = new SunJCE();
        BouncyCastleProvider cp = new BouncyCastleProvider();
        
		try {
			
	        Security.addProvider(cp);
	        Security.addProvider(sunJce);
	
	        store = new PKCS12(KeyStore.getInstance("pkcs12"));
			store.getKeyStore().load(new FileInputStream(f), passwd);
			
			
			//decode the keystore
			Enumeration<String> aliases = store.getKeyStore().aliases() ;
			int i=0;
			
        	while (aliases.hasMoreElements()) {
        		String alias = aliases.nextElement();
        		System.err.println("Alias " + (i++) + ": " + alias);
        		// Aliases holding only a certificate are skipped, so a file with no key entries
        		// gives a store whose entry map is empty rather than null.
        		if (store.getKeyStore().isKeyEntry(alias)) {
        			System.err.println("Adding key for alias " + alias);
        			Key k = store.getKeyStore().getKey(alias, passwd);
        			Certificate[] chain = store.getKeyStore().getCertificateChain(alias);
        			PKCS12Entry entry = new PKCS12Entry(alias, k, chain);
        			store.addEntry(entry);
        		}
        	}
        	
	        // BouncyCastle was added process-wide, so it is removed again on success here and on
	        // failure below; SunJCE is the JDK's own (already there, so not added) and stays.
	        Security.removeProvider(cp.getName());


		} catch (Exception e) {
			//an error
			Security.removeProvider(cp.getName());
			ConfigUtil.showException(e);
			return null;
			
		}
		
		return store;
		
	}
	
	public static class PKCS12Entry {
		private String			alias = null;
		private Certificate[]	chain = null;
		private Key				key = null;
		
		public PKCS12Entry(String alias, Key key, Certificate[] chain) {
			this.alias = alias;
			this.key = key;
			this.chain = chain;
		}
		
		public String getAlias() { return alias; }
		/**
		 * Changing the alias here does not move the entry, which stays under its old key in the
		 * owning PKCS12 map.
		 */
		public void setAlias(String value) {alias = value; }

		public Certificate[] getChain() { return chain; }
		public void setChain(Certificate[] value) { chain = value; }

		public Key getKey() { return key; }
		public void setKey(Key value) { key = value; }
		
	}
}
