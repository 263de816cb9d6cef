package com.telrenix.device.model;

import com.nanoxml.XMLElement;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * The application's configuration document (a UI driver file or the controller's own): the
 * application name, its version, its build time stamp and platform.
 */
public class ISYConfig {
	private String app;
	private String appVersion;
	private String buildTimestamp;
	private String platform;

	/**
	 * Reads the configuration from the given stream or, when it is null, from the named file.
	 * @return false when it can't be read or parsed
	 */
	public boolean init(String fileName, InputStream in) {
		try {
			// A given stream takes precedence; fileName is then not used.
			if (in == null) {
				in = new FileInputStream(fileName);
			}
			XMLElement xml = new XMLElement();
			try {
				// Always read as UTF-8, whatever the platform default is.
				xml.parseFromReader(new InputStreamReader(in, "UTF-8"));
			} finally {
				// Closes the stream either way, including one the caller passed in.
				in.close();
			}
			// Unknown tags are ignored; a repeated tag keeps its last value.
			for (XMLElement e : xml.getChildren()) {
				String tag = e.getTagName();
				if (tag.equals("app")) {
					app = e.getContents();
				} else if (tag.equals("app_version")) {
					appVersion = e.getContents();
				} else if (tag.equals("build_timestamp")) {
					buildTimestamp = e.getContents();
				} else if (tag.equals("platform")) {
					platform = e.getContents();
				}
			}
			// Only "app" is required; the version, time stamp and platform may stay null.
			return app != null;
		} catch (Exception e) {
			// A missing file, a read error and bad XML all end here as false.
			return false;
		}
	}

	public String getApp() {
		return app;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getBuildTimestamp() {
		return buildTimestamp;
	}

	public String getPlatform() {
		return platform;
	}
}
