package com.telrenix.autoupdate;

/**
 * A controller that files can be installed on (implemented by the client's proxy of the device).
 */
public interface IUpdateHandler {

	/**
	 * Writes a file on the controller.
	 * @param flag '\0' to only store it, '\1' to have the controller also process it (a firmware
	 * image is installed, after which the controller restarts by itself)
	 * @return whether the controller took it
	 */
	boolean saveSystemConfigurationImage(String file, byte[] contents, char flag);

	/**
	 * Writes a configuration file and has the controller apply it.
	 */
	boolean saveAndProcessSystemConfigurationFile(String file, String contents);

	/**
	 * Restarts the controller.
	 */
	void reboot(String option);
}
