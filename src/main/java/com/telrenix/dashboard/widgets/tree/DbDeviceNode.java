/*
 * Tree node for one device location of a UDProxyDevice that opens a DbNodeMenu on itself and
 * orders by name.
 */
package com.telrenix.dashboard.widgets.tree;

import com.telrenix.ui.tree.DeviceLocationNode;
import com.telrenix.ui.tree.UDTreeNodeBase;
import com.telrenix.upnp.UDProxyDevice;

import javax.swing.JPopupMenu;

public class DbDeviceNode extends DeviceLocationNode {

	public DbDeviceNode(String n, String i, UDProxyDevice dev) {
		super(n, i, null, dev);
	}

	public JPopupMenu getMenu(int driverId) {
		return new DbNodeMenu(this);
	}

	public int compareTo(UDTreeNodeBase node) {
		// Returns -1 whenever either name is null, whatever the argument order.
		return (name!= null && node.name!=null) ? name.compareTo(node.name) : -1;
	}
}
