package com.telrenix.ui.tree;

import com.telrenix.device.model.UDNode;
import com.telrenix.upnp.UDProxyDevice;

/**
 * A device node (UDNode) where it stands: at the root, under its folder, its primary node or a
 * scene. The same node may stand in several places, each a node of its own with the same id.
 */
@SuppressWarnings("serial")
public class DeviceLocationNode extends UDTreeNode {
	/** The model node when the caller has it, else null. */
	protected UDNode node;

	public DeviceLocationNode(String name, String id, UDNode node, UDProxyDevice device) {
		super(name, id, device);
		// The node may be null; the id still finds it through the device.
		this.node = node;
	}
}
