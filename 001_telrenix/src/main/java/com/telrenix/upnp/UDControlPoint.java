package com.telrenix.upnp;

/**
 * The client's control point: it finds and keeps the controllers it talks to.
 */
public class UDControlPoint {

	/** The controller the programs work with: the first one connected. */
	public static UDProxyDevice firstDevice;
}
