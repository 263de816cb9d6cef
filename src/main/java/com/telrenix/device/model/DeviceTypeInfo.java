package com.telrenix.device.model;

import com.udi.insteon.client.InsteonNLS;

/**
 * A kind of device a user may add: its type as the controller names it ("category.subcategory.
 * version.x", its UDML), shown by the description of its category.
 */
public class DeviceTypeInfo {
	private final String udml;

	public DeviceTypeInfo(String udml) {
		this.udml = udml;
	}

	/** The device type sent to the controller with the new device. */
	public String getUDML() {
		return udml;
	}

	@Override
	public String toString() {
		// This is display text only; the value sent to the controller is the UDML string from
		// getUDML.
		return InsteonNLS.getDeviceDescription(udml);
	}
}
