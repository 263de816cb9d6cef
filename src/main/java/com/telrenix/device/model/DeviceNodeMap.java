package com.telrenix.device.model;

/**
 * A node of a device, as an entry of the device's node list.
 */
public class DeviceNodeMap {
	public String address;
	public UDNode node;

	public DeviceNodeMap(UDNode node) {
		this.node = node;
		// Copies the address once, so a later change to node.address is not seen here; a null node
		// throws here.
		this.address = node.address;
	}
}
