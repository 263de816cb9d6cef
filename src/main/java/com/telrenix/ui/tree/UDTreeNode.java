package com.telrenix.ui.tree;

import com.telrenix.upnp.UDProxyDevice;

/**
 * A tree node that stands for something of a controller: the device it belongs to is kept so that
 * the model object can be found by id (device.getNode(id)).
 */
@SuppressWarnings("serial")
public class UDTreeNode extends UDTreeNodeBase {
	public UDProxyDevice device;

	public UDTreeNode(String name, String id, UDProxyDevice device) {
		super(name, id);
		// May be null: RootNode passes a null device on.
		this.device = device;
	}
}
