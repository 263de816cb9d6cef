package com.telrenix.ui.driver.zwave;

/**
 * What a Z-Wave node's device type says of it. The device type is "generic.specific.x.y"
 * (decimal): the generic and specific device classes.
 */
public class ZWaveDeviceInfo {
	/** The generic device class of meters. */
	public static final int GENERIC_TYPE_METER = 0x31;
	/** The specific class of simple (single) meters, such as the PMC40 power meter. */
	public static final int SPECIFIC_TYPE_SIMPLE_METER = 0x01;

	private static int part(String deviceType, int index) {
		if (deviceType == null) {
			return -1;
		}
		String[] p = deviceType.trim().split("\\.");
		try {
			return index < p.length ? Integer.parseInt(p[index].trim()) : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public boolean isMeter(String deviceType) {
		return part(deviceType, 0) == GENERIC_TYPE_METER;
	}

	/** A PMC40 power meter: a simple meter, shown with its own row and readings. */
	public boolean isPMC40(String deviceType) {
		return isMeter(deviceType) && part(deviceType, 1) == SPECIFIC_TYPE_SIMPLE_METER;
	}
}
