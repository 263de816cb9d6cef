package com.telrenix.device.model;

import com.nanoxml.XMLElement;

/**
 * A folder of the controller, holding nodes, scenes and other folders.
 */
public class UDFolder extends UDNode {

	public UDFolder(String address, String name) {
		super(address, name);
	}

	/**
	 * A folder reads the same tags as any node and adds no fields of its own.
	 */
	public UDFolder(XMLElement e) {
		super(e);
	}
}
