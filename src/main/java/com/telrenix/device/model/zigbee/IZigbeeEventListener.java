package com.telrenix.device.model.zigbee;

/**
 * Receives the state of the controller's Zigbee network (when it is the coordinator).
 */
public interface IZigbeeEventListener {
	/**
	 * Called when the status of the network changes; network holds the new status.
	 */
	public void onNetworkStatusChanged(ZigbeeNetwork network);
}
