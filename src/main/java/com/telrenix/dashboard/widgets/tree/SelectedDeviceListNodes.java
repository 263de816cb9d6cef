package com.telrenix.dashboard.widgets.tree;

import com.telrenix.ui.tree.UDTreeNodeBase;

import java.io.Serializable;
import java.util.HashSet;

/**
 * The nodes checked in a folders tree (FolderDeviceList), kept by id so that it outlives the tree:
 * a checked node stands for its whole subtree, so only the topmost checked nodes are kept.
 */
@SuppressWarnings("serial")
public class SelectedDeviceListNodes implements Serializable {
	private final HashSet<String> ids = new HashSet<String>();

	/** Takes the checked (isSelected) nodes under and including the root. */
	public SelectedDeviceListNodes(UDTreeNodeBase root) {
		add(root);
	}

	private void add(UDTreeNodeBase node) {
		// A checked node ends the descent; its children are not looked at, because it stands for
		// all of them.
		if (node.isSelected()) {
			ids.add(node.id);
			return;
		}
		for (int i = 0; i < node.getChildCount(); i++) {
			add((UDTreeNodeBase) node.getChildAt(i));
		}
	}

	/** The node when it was checked itself, else null. */
	public UDTreeNodeBase getSelectedNode(UDTreeNodeBase node) {
		// Matches by id, so another node object with the same id also counts as checked.
		return ids.contains(node.id) ? node : null;
	}

	/** Whether the node or one of the nodes holding it was checked. */
	public boolean includeInView(UDTreeNodeBase node) {
		// Walks up to the root; a node with no checked id anywhere on its chain is left out.
		for (UDTreeNodeBase n = node; n != null; n = (UDTreeNodeBase) n.getParent()) {
			if (ids.contains(n.id)) {
				return true;
			}
		}
		return false;
	}
}
