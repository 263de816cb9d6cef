package com.telrenix.common.util;

import com.nanoxml.XMLElement;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Where this computer is, as a location service on the Internet tells it from the computer's
 * public IP address. The service's address is the setting {@link #URL_PROPERTY}; it answers with
 * one XML element whose children are ip, city, state, zip, country, latitude and longitude.
 */
public class IPLocation {
	/** System property naming the location service's address. */
	public static final String URL_PROPERTY = "telrenix.iplocation.url";
	/**
	 * Used when the system property is unset.
	 */
	public static final String DEFAULT_URL = "http://iplocation.example/xml";

	private static IPLocation instance = null;

	private String ipAddress;
	private String city;
	private String state;
	private String zip;
	private String country;
	private Double latitude;
	private Double longitude;

	/**
	 * Asks the location service once and keeps the answer; returns null when the service cannot be
	 * reached or its answer has no coordinates.
	 */
	public static synchronized IPLocation getInstance() {
		// Only a usable answer is kept. After a failure, instance stays null and the next call
		// asks the service again. The method is synchronized, so concurrent callers wait for one
		// request.
		if (instance == null) {
			try {
				URLConnection c = new URL(System.getProperty(URL_PROPERTY, DEFAULT_URL)).openConnection();
				// Connecting and each read wait at most 5 seconds.
				c.setConnectTimeout(5000);
				c.setReadTimeout(5000);
				InputStream in = c.getInputStream();
				try {
					// The answer is decoded as UTF-8 whatever the response declares.
					instance = parse(new String(in.readAllBytes(), "UTF-8"));
				} finally {
					in.close();
				}
			} catch (Exception e) {
				return null;
			}
		}
		return instance;
	}

	/**
	 * Reads the service's answer; null when it is not XML or lacks latitude or longitude.
	 */
	public static IPLocation parse(String xml) {
		try {
			XMLElement root = new XMLElement();
			root.parseString(xml);
			IPLocation l = new IPLocation();
			for (XMLElement e : root.getChildren()) {
				// Tag names match case-insensitively, unknown tags are ignored, and a repeated tag
				// keeps its last value. A latitude or longitude that is not a number throws, which
				// makes the whole answer null.
				String tag = e.getTagName().toLowerCase();
				String v = e.getContents();
				if (tag.equals("ip"))
					l.ipAddress = v;
				else if (tag.equals("city"))
					l.city = v;
				else if (tag.equals("state"))
					l.state = v;
				else if (tag.equals("zip"))
					l.zip = v;
				else if (tag.equals("country"))
					l.country = v;
				else if (tag.equals("latitude"))
					l.latitude = Double.valueOf(v);
				else if (tag.equals("longitude"))
					l.longitude = Double.valueOf(v);
			}
			return (l.latitude == null || l.longitude == null) ? null : l;
		} catch (Exception e) {
			return null;
		}
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getZip() {
		return zip;
	}

	public String getCountry() {
		return country;
	}

	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}
}
