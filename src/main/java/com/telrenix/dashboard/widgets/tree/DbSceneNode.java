/*
 * Group node standing for a scene; it opens a DbNodeMenu on itself and orders by name.
 */
package com.telrenix.dashboard.widgets.tree;

import com.telrenix.ui.tree.GroupNode;
import com.telrenix.ui.tree.UDTreeNodeBase;

import javax.swing.JPopupMenu;

public class DbSceneNode extends GroupNode {

	public DbSceneNode(String n, String i) {
		super(n, i, null);
	}

	public JPopupMenu getMenu(int driverId) {
		return new DbNodeMenu(this);
	}

	public int compareTo(UDTreeNodeBase node) {
		return (name!= null && node.name!=null) ? name.compareTo(node.name) : -1;
	}
	
}
