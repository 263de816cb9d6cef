package com.telrenix.upnp;

import com.nanoxml.XMLElement;

/**
 * The client's side of one controller: the values of its description, and what is asked of it.
 */
public class UDProxyDevice {
	public String uuid;
	private String friendlyName;
	private String application;
	private String appVersion;
	private String platform;
	private String buildTimestamp;
	private boolean elk2;

	/**
	 * @param description the device's description document (its root, or its device element)
	 */
	public UDProxyDevice(String uuid, XMLElement description) {
		this.uuid = uuid;
		for (XMLElement e : description.getChildren()) {
			if (e.getTagName().equals("device")) {
				readDescription(e);
			}
		}
		readDescription(description);
	}

	private void readDescription(XMLElement device) {
		for (XMLElement e : device.getChildren()) {
			String tag = e.getTagName();
			String v = e.getContents();
			if (tag.equals("friendlyName")) {
				friendlyName = v;
			} else if (tag.equals("app")) {
				application = v;
			} else if (tag.equals("app_version")) {
				appVersion = v;
			} else if (tag.equals("platform")) {
				platform = v;
			} else if (tag.equals("build_timestamp")) {
				buildTimestamp = v;
			} else if (tag.equals("elk2")) {
				elk2 = "true".equalsIgnoreCase(v);
			}
		}
	}

	public String getFriendlyName() {
		return friendlyName;
	}

	/** The application the controller runs, such as "Insteon_UD994" or "UPB_UD". */
	public String getApplication() {
		return application;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getPlatform() {
		return platform;
	}

	public String getBuildTimestamp() {
		return buildTimestamp;
	}

	/** Whether the controller's firmware has the second version of the ELK security panel integration. */
	public boolean isElk2() {
		return elk2;
	}
}
