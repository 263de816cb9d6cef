package com.telrenix.ui.tree;

import java.util.Enumeration;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the clients' trees: a name shown to the user and the id of what it stands for on the
 * controller (a node address, a scene, folder or program id).
 * The user object holds the name; an in-place edit replaces it with the text typed, which lets a
 * model listener tell the new name (the user object) from the old one (getName).
 */
@SuppressWarnings("serial")
public class UDTreeNodeBase extends DefaultMutableTreeNode implements Comparable<UDTreeNodeBase> {
	public String name;
	public String id;
	/** Marked by the trees (scene members shown, nodes checked in a list), not the tree selection. */
	private boolean selected = false;
	/** Whether the node is known to the controller as it stands, so no rename is pending. */
	private boolean saved = false;

	public UDTreeNodeBase(String name, String id) {
		// Name and user object start equal; setName keeps them so, and an in-place edit changes
		// only the user object.
		super(name);
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		// Both are set so a listener comparing them sees no pending rename.
		setUserObject(name);
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSaved() {
		return saved;
	}

	public void setSaved(boolean saved) {
		this.saved = saved;
	}

	/**
	 * The menu shown when the node is right-clicked in its tree; none by default.
	 * @param driverId the driver (protocol family) the tree shows
	 */
	public JPopupMenu getMenu(int driverId) {
		return null;
	}

	/** The children, as a raw enumeration that callers may take as one of their own node type. */
	@SuppressWarnings("rawtypes")
	@Override
	public Enumeration children() {
		return super.children();
	}

	/** By name, ignoring case. */
	public int compareTo(UDTreeNodeBase node) {
		// String.valueOf makes a null name compare as "null" instead of throwing.
		return String.valueOf(name).compareToIgnoreCase(String.valueOf(node.name));
	}

	/** The name: what the tree's renderer and in-place editor show. */
	@Override
	public String toString() {
		// Returns the name, not the user object, so an in-place edit shows the old name until
		// setName is called.
		return name;
	}
}
