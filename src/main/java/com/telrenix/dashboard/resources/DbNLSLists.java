package com.telrenix.dashboard.resources;

import java.util.ResourceBundle;

/**
 * The Dashboard's fixed lists: grid column names and the choices of combo boxes, read from
 * DbNLSLists.properties where each value is a comma separated list. The order of each list is
 * the order its users index it in.
 */
public class DbNLSLists {

	/**
	 * Declared before the lists because static fields initialize in source order. Placed after
	 * them, it would still be null when list() runs.
	 */
	private static final ResourceBundle lists = ResourceBundle.getBundle("com.telrenix.dashboard.resources.DbNLSLists");

	/** SSL 3.0, TLS 1.0, TLS 1.1, TLS 1.2: index i is protocol version 3.i. */
	public static final String[] HTTPS_PROTOCOLS = list("HTTPS_PROTOCOLS");
	/** Cipher strengths; the index is the strength the controller stores. */
	public static final String[] HTTPS_SECURITY_LEVELS = list("HTTPS_SECURITY_LEVELS");
	/** RSA key lengths in bits, parsed back with Integer.parseInt. */
	public static final String[] SUPPORTED_RSA_KEY_LENGTHS = list("SUPPORTED_RSA_KEY_LENGTHS");
	/** Web (HTML) user roles; index i is role i+1 on the controller. */
	public static final String[] HTML_ROLE_LIST = list("HTML_ROLE_LIST");
	public static final String[] ELECTRICITY_PROVIDER_IDS = list("ELECTRICITY_PROVIDER_IDS");
	/** Demand response criticality levels; the index is the stored threshold. */
	public static final String[] SEP_CRITICALITY = list("SEP_CRITICALITY");
	/** Message importance levels; the index is the stored threshold. */
	public static final String[] SEP_MESSAGE_IMPORTANCE = list("SEP_MESSAGE_IMPORTANCE");
	public static final String[] CA_CERTS_COLUMNS = list("CA_CERTS_COLUMNS");
	public static final String[] NOTIFICATION_COLUMNS = list("NOTIFICATION_COLUMNS");
	public static final String[] ADDRESS_BOOK_COLUMNS = list("ADDRESS_BOOK_COLUMNS");
	public static final String[] FOLDER_LIST_COLUMNS = list("FOLDER_LIST_COLUMNS");
	public static final String[] ZIBGEE_PANS_COLUMNS = list("ZIBGEE_PANS_COLUMNS");

	/**
	 * Splits on commas and trims each item, so "A, B ,C" gives {"A", "B", "C"}. split drops
	 * trailing empty items, so "A,B," gives two. A missing key throws MissingResourceException
	 * during class initialization, and then no list of this class is usable.
	 */
	private static String[] list(String key) {
		String[] items = lists.getString(key).split(",");
		for (int i = 0; i < items.length; i++) {
			items[i] = items[i].trim();
		}
		return items;
	}
}
