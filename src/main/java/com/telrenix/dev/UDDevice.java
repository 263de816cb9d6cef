package com.telrenix.dev;

/**
 * A controller found on the LAN: its id and the address of its description.
 */
public class UDDevice {
	private final String uuid;
	private final String descriptionURL;

	public UDDevice(String uuid, String descriptionURL) {
		this.uuid = uuid;
		this.descriptionURL = descriptionURL;
	}

	public String getDescriptionURL() {
		return descriptionURL;
	}

	/** The id the control point knows the device by on the LAN. */
	public String getLANDevice() {
		return getLANDevice(uuid, descriptionURL);
	}

	/** The LAN id of a device, "uuid:..." whether or not the given id has the prefix. */
	public static String getLANDevice(String uuid, String descriptionURL) {
		// An id that already starts with "uuid:" is returned as is, so "uuid:abc" and "abc" both
		// give "uuid:abc".
		return uuid.startsWith("uuid:") ? uuid : "uuid:" + uuid;
	}
}
