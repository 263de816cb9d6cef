package com.telrenix.dashboard.portlets.device;

/**
 * Holds the device driver of the Dashboard (the panels and node operations of the controller's
 * protocol family), set once the portlets are prepared.
 */
public class DeviceManager {
	private static IDeviceDriver driver = null;

	/**
	 * A later call replaces the driver for every caller; passing null clears it again.
	 */
	public static void setDeviceDriver(IDeviceDriver deviceDriver) {
		driver = deviceDriver;
	}

	/** The driver, or null before the Dashboard has set one. */
	public static IDeviceDriver getDeviceDriver() {
		return driver;
	}
}
