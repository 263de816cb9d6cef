package com.telrenix.autoupdate;

import com.nanoxml.XMLElement;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * Finds newer firmware for a controller in the list the firmware server publishes. The list's
 * address is the setting {@link #URL_PROPERTY}; it reads:
 * <pre>
 * &lt;updates&gt;&lt;update app="Insteon_UD994" platform="ISY994" version="4.2.3" url="http://.../image.zip"/&gt;...&lt;/updates&gt;
 * </pre>
 * An update without a platform is for every platform of its application.
 */
public class UDAutoUpdate {
	/** System property naming the address of the update list. */
	public static final String URL_PROPERTY = "telrenix.autoupdate.url";
	/**
	 * Used when the system property is not set.
	 */
	public static final String DEFAULT_URL = "http://firmware.example/updates/updates.xml";

	/**
	 * Emptied at the start of each GetUpdates, so a failed read leaves nothing from an earlier
	 * read.
	 */
	private ArrayList<UDUpdateCode> updates = new ArrayList<UDUpdateCode>();

	/**
	 * A firmware version such as "4.2.3"; text around the numbers is ignored.
	 */
	public static class UDVersionNum {
		private String text;
		private int value;

		public UDVersionNum(String version) {
			text = version == null ? "" : version.trim();
			// Everything but digits and dots is dropped, so " v4.2.3-beta" and "4.2.3" read the
			// same. A missing or empty part counts as 0, so "4.2" gives 4002000 and null gives 0.
			// Parts after the third are ignored.
			String[] parts = text.replaceAll("[^0-9.]", "").split("\\.");
			for (int i = 0; i < 3; i++) {
				int n = 0;
				if (i < parts.length && parts[i].length() > 0)
					n = parts[i].length() > 3 ? 999 : Integer.parseInt(parts[i]);
				// Each part gets its own three decimal digits. A part longer than three digits is
				// capped at 999, so it never spills into the next part, and the largest value,
				// 999999999, still fits in an int.
				value = value * 1000 + n;
			}
		}

		/** Major, minor and patch as one number that orders versions: 4.2.3 gives 4002003. */
		public int getIntValue() {
			return value;
		}

		@Override
		public String toString() {
			return text;
		}
	}

	/**
	 * An update offered for a controller: its version and where its image is.
	 */
	public static class UDUpdateCode {
		public String application;
		public String platform;
		public UDVersionNum versionNumber;
		public String url;
	}

	/**
	 * Reads the update list; false when it cannot be had.
	 */
	public boolean GetUpdates() {
		updates.clear();
		try {
			// The 10 s limits keep an unreachable server from blocking the caller indefinitely.
			URLConnection c = new URL(System.getProperty(URL_PROPERTY, DEFAULT_URL)).openConnection();
			c.setConnectTimeout(10000);
			c.setReadTimeout(10000);
			InputStream in = c.getInputStream();
			XMLElement root = new XMLElement();
			try {
				root.parseString(new String(in.readAllBytes(), "UTF-8"));
			} finally {
				in.close();
			}
			// Any failure, in the connection or the XML, drops to the catch below and returns
			// false.
			for (XMLElement e : root.getChildren()) {
				UDUpdateCode u = new UDUpdateCode();
				u.application = e.getProperty("app");
				u.platform = e.getProperty("platform");
				u.versionNumber = new UDVersionNum(e.getProperty("version"));
				u.url = e.getProperty("url");
				updates.add(u);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The newest update for this application and platform that is newer than version; null when
	 * there is none.
	 */
	public UDUpdateCode isUpgradeNecessary(String application, String platform, String version) {
		UDUpdateCode best = null;
		int current = new UDVersionNum(version).getIntValue();
		for (UDUpdateCode u : updates) {
			// The application must match exactly; an entry without an app attribute never matches.
			if (u.application == null || !u.application.equals(application))
				continue;
			if (u.platform != null && !u.platform.equals(platform))
				continue;
			int v = u.versionNumber.getIntValue();
			// Only strictly newer versions count. Among equal versions, the one listed first is
			// kept.
			if (v > current && (best == null || v > best.versionNumber.getIntValue()))
				best = u;
		}
		return best;
	}
}
