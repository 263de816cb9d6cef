package com.telrenix.upnp;

/**
 * Told when a controller's connection to its portal changes ("_PORTAL" events, the action being
 * the new state).
 */
public interface IPortalStateListener {
	/**
	 * Called on the thread that reads the device's events, not the Swing event thread.
	 */
	void onPortalStateChanged(UDProxyDevice device, String state);
}
