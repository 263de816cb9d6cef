package com.telrenix.autoupdate;

import com.telrenix.device.model.NetworkConfig;

/**
 * What an install by {@link UDUpdater} reports to, and asks of, the program that started it.
 */
public interface IUpdaterClient {

	/**
	 * Progress bounds of an install: UDUpdater sets the minimum to 0 and the maximum to the number
	 * of files in the zip, then reports the count of finished files through setCompletedLength.
	 */
	void setMinimumLength(int length);

	void setMaximumLength(int length);

	void setCompletedLength(int length);

	int getCurrentLength();

	/** The file being installed. */
	void setFileName(String fileName);

	/** The install stopped; message names the file that failed, or is "" when there was nothing to install. */
	void operationFailed(String message);

	/** The controller's network settings before the restore began; null when not known. */
	NetworkConfig getCurrentNetworkConfig();

	/**
	 * A restored backup holds other network settings than the controller has now: the client
	 * decides whether to write saved, the backup's settings.
	 */
	void configureNetwork(IUpdateHandler device, NetworkConfig current, NetworkConfig saved);

	/** A restore is installed: the client should restart the controller. */
	void initiateDeviceReboot(IUpdateHandler device, String option);

	/** A firmware image is installed and the controller restarts by itself: the client should restart. */
	void restartClient();
}
