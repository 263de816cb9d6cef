package com.telrenix.ui.tree;

import com.telrenix.upnp.UDProxyDevice;

/**
 * A folder (UDFolder, or a folder of programs): holds devices, scenes and other folders, and takes
 * nodes dropped on it.
 */
@SuppressWarnings("serial")
public class FolderNode extends UDTreeNode {
	public FolderNode(String name, String id, UDProxyDevice device) {
		// One of the three node types validateHoveredNode takes as a drop target.
		super(name, id, device);
	}
}
