package com.telrenix.ui.tree;

import com.telrenix.upnp.UDProxyDevice;

/**
 * The root of a tree of a controller's nodes. Its id is the device's uuid, or its name when no
 * device is given.
 */
@SuppressWarnings("serial")
public class RootNode extends UDTreeNode {
	public RootNode(String name, UDProxyDevice device) {
		// With no device the name is the id, so two such roots of the same name share an id.
		super(name, device == null ? name : device.uuid, device);
	}
}
