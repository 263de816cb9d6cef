package com.telrenix.dashboard.widgets.tree;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.widgets.UDPopupMenu;
import com.telrenix.ui.tree.UDTreeBase;
import com.telrenix.ui.tree.UDTreeNodeBase;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.tree.TreePath;

/**
 * The menu of a node in a Dashboard tree: rename it in place (the tree's model listener sends the
 * new name to the controller), and open or close all that it holds.
 */
@SuppressWarnings("serial")
public class DbNodeMenu extends UDPopupMenu implements ActionListener {
	private final UDTreeNodeBase node;
	private JMenuItem rename = null;
	private JMenuItem expand = null;
	private JMenuItem collapse = null;

	public DbNodeMenu(UDTreeNodeBase node) {
		this.node = node;
		rename = addItem(DbNLS.getString("RENAME_NODE"), DbNLS.getString("RENAME_NODE_TT"), "edit");
		rename.addActionListener(this);
		// A leaf has nothing to open or close, so it gets only the rename item.
		if (!node.isLeaf()) {
			addSeparator();
			expand = addItem(DbNLS.getString("EXPAND_TREE"), DbNLS.getString("EXPAND_TREE_TT"), "expandTree");
			expand.addActionListener(this);
			collapse = addItem(DbNLS.getString("COLLAPSE_TREE"), DbNLS.getString("COLLAPSE_TREE_TT"), "collapseTree");
			collapse.addActionListener(this);
		}
	}

	/** Acts on the tree the menu was shown on. */
	public void actionPerformed(ActionEvent e) {
		// Shown on anything other than a UDTreeBase, the menu does nothing.
		if (!(getInvoker() instanceof UDTreeBase)) {
			return;
		}
		UDTreeBase tree = (UDTreeBase) getInvoker();
		// isDescendant is also true for the path itself, so the node's own row is opened or closed
		// too.
		TreePath path = new TreePath(node.getPath());
		if (e.getSource() == rename) {
			tree.startEditingAtPath(path);
			return;
		}
		// From the last row up, so that closing a row moves none of the rows still to visit.
		for (int row = tree.getRowCount() - 1; e.getSource() == collapse && row >= 0; row--) {
			if (path.isDescendant(tree.getPathForRow(row))) {
				tree.collapseRow(row);
			}
		}
		// Goes top down and reads getRowCount on every pass, so rows revealed by opening a node
		// are also visited and opened in turn.
		for (int row = 0; e.getSource() == expand && row < tree.getRowCount(); row++) {
			if (path.isDescendant(tree.getPathForRow(row))) {
				tree.expandRow(row);
			}
		}
	}
}
