/*
 * Folder node in the dashboard tree that opens a DbNodeMenu on itself and orders by name, like the
 * other dashboard node types.
 */
package com.telrenix.dashboard.widgets.tree;

import com.telrenix.ui.tree.FolderNode;
import com.telrenix.ui.tree.UDTreeNodeBase;

import javax.swing.JPopupMenu;

public class DbFolderNode extends FolderNode {
	public DbFolderNode(String n, String i) {
		super(n, i, null);
	}

	public JPopupMenu getMenu(int driverId) {
		return new DbNodeMenu(this);
	}

	public int compareTo(UDTreeNodeBase node) {
		return (name!= null && node.name!=null) ? name.compareTo(node.name) : -1;
	}
}
