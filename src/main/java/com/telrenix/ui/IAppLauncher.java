package com.telrenix.ui;

import com.telrenix.dev.UDDevice;

/**
 * Starts an application on a controller the finder found or was given. The finder makes one of
 * the launcher class it is set up with and hands it the controller chosen.
 */
public abstract class IAppLauncher {

	/**
	 * @param appClass the application's class
	 * @param rdt the device type the application works with
	 * @param device the controller to start on
	 */
	public abstract void launch(Class appClass, String rdt, UDDevice device);

	/** As launch(appClass, rdt, device), the controller given by its uuid and description URL. */
	public abstract void launch(Class appClass, String rdt, String uuid, String descURL);
}
