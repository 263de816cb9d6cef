package com.telrenix.ui.tree;

import com.telrenix.upnp.UDProxyDevice;

/**
 * A scene (UDGroup): its children are its members, and nodes dropped on it join it.
 */
@SuppressWarnings("serial")
public class GroupNode extends UDTreeNode {
	public GroupNode(String name, String id, UDProxyDevice device) {
		// One of the three node types validateHoveredNode takes as a drop target.
		super(name, id, device);
	}
}
