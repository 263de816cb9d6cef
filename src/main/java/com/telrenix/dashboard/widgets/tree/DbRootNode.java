/*
 * Root of a dashboard tree; it opens a DbNodeMenu on itself.
 */
package com.telrenix.dashboard.widgets.tree;

import com.telrenix.ui.tree.RootNode;

import javax.swing.JPopupMenu;

public class DbRootNode extends RootNode{
	public DbRootNode(String n) {
		super(n, null);
	}

	public JPopupMenu getMenu(int driverId) {
		return new DbNodeMenu(this);
	}
}
