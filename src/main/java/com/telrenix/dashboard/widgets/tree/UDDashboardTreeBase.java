package com.telrenix.dashboard.widgets.tree;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDPopupMenu;
import com.telrenix.ui.tree.UDTreeBase;
import com.telrenix.ui.tree.UDTreeNodeBase;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JMenuItem;

/**
 * Base for dashboard trees. It is editable, has a fixed row height, passes drag-and-drop to an
 * optional listener, and offers expand, collapse and sort controls.
 */
public abstract class UDDashboardTreeBase extends UDTreeBase {

	protected INodeDragListener dragListener = null;
	private TreeOperations treeOperations = null;
	public abstract void showMemberNodes(UDTreeNodeBase parentNode);
	
	private UDButton settings = null;
	
	public UDDashboardTreeBase(UDTreeNodeBase root) {
		super(root, false);
		super.setEditable(true);
		super.setRowHeight(20); // find another way to set this
		treeOperations = new TreeOperations();
	}
	/**
	 * The listener gets both mouse events and the drop-target callbacks below. Calling this twice
	 * leaves the first mouse listener registered.
	 */
	public void setDragDropListener(INodeDragListener dragListener){
			this.dragListener = dragListener;
			this.addMouseListener(dragListener);
	}
	
	/**
	 * The driver id is not used. The lookup is by uuid among all leaves, and the leaf table is
	 * rebuilt on every call.
	 */
	public UDTreeNodeBase getLeafNode(String driverId, String uuid) {
		if (uuid == null) {
			return null;
		}
		Hashtable<String,UDTreeNodeBase> nodes = this.getLeafNodes();
		
		return nodes.get(uuid);
	}
	
	/**
	 * Depth-first walk that puts leaves into the given table, keyed by id. A later leaf with the
	 * same id replaces an earlier one.
	 */
	public Hashtable<String,UDTreeNodeBase> getLeafNodes(UDTreeNodeBase parentNode, Hashtable<String,UDTreeNodeBase> nodes){
		Enumeration children = parentNode.children();
		while (children.hasMoreElements()) {
			UDTreeNodeBase child = (UDTreeNodeBase)children.nextElement();
			if (child.isLeaf()) {
				nodes.put(child.id, child);
			} else {
				this.getLeafNodes(child, nodes);
			}
		}
		return nodes;
	}

	/**
	 * Returns a hash table of all the leaf nodes below the given node,
	 * keyed by node id.
	 * @return Returns a hash table representing all the leaf nodes.
	 */
	public Hashtable<String, UDTreeNodeBase> getLeafNodes(UDTreeNodeBase parentNode) {
		return this.getLeafNodes(parentNode, new Hashtable<String, UDTreeNodeBase>() );
	}
	
	/**
	 * Returns a list of all the leaf nodes of this tree that have the given id.
	 * @return Returns a list of the matching leaf nodes.
	 */
	public ArrayList<UDTreeNodeBase> getLeafNodesForNode(String id) {
		return this.getLeafNodesForNode(this.getRootNode(), id);
	}
	
	/**
	 * Returns a list of all the leaf nodes below the given node
	 * that have the given id.
	 * @return Returns a list of the matching leaf nodes.
	 */
	public ArrayList<UDTreeNodeBase> getLeafNodesForNode(UDTreeNodeBase parentNode, String id) {
		return this.getLeafNodes(parentNode, id, new ArrayList<UDTreeNodeBase>() );
	}
	
	/**
	 * Collects every leaf whose id equals the given id, so one id under several parents yields
	 * several nodes.
	 */
	private ArrayList<UDTreeNodeBase> getLeafNodes(UDTreeNodeBase parentNode, String id, ArrayList<UDTreeNodeBase> nodes){
		Enumeration children = parentNode.children();
		while (children.hasMoreElements()) {
			UDTreeNodeBase child = (UDTreeNodeBase)children.nextElement();
			if (child.isLeaf()) {
				if (child.id.equals(id)) {
					nodes.add(child);
				}
			} else {
				this.getLeafNodes(child, id, nodes);
			}
		}
		return nodes;
	}
	
	/**
	 * Returns a hash table representing all the leaf nodes.
	 * This method traverses all the nodes of this tree, picks up
	 * the leaf nodes and puts them in a hash table.
	 * @return Returns a hash table representing all the leaf nodes.
	 */
	public Hashtable<String, UDTreeNodeBase> getLeafNodes() {
		return this.getLeafNodes(this.rootNode);
	}

	/**
	 * Returns a Device node for the given driver id and uuid
	 * @param driverId
	 * @param uuid
	 * @return Returns a Device node for the given driver id and uuid
	 */
	public DbDeviceNode getDeviceNode(String driverId, String uuid) {
		if (uuid == null) {
			return null;
		}
		UDTreeNodeBase node = this.getLeafNode(driverId, uuid);
		// A leaf with this uuid that is not a device node gives null.
		if (node instanceof DbDeviceNode) {
			return (DbDeviceNode) node;
		}
		return null;		
	}

	/**
	 * Each drop-target callback is passed on only when a drag listener is set; otherwise it is
	 * dropped.
	 */
	public void dropActionChanged(DropTargetDragEvent e){
		if(this.dragListener!=null)
			this.dragListener.dropActionChanged(e);
	}
	
	public void dragEnter(DropTargetDragEvent e) {
		if(this.dragListener!=null)
			this.dragListener.dragEnter(e);
	}

	public void dragExit(DropTargetEvent e){
		if(this.dragListener!=null)
			this.dragListener.dragExit(e);
	}
	
	public void drop(DropTargetDropEvent e) {
		if(this.dragListener!=null)
			this.dragListener.drop(e);
	}
	
	/**
	 * With no drag listener, no node is accepted as a hover target.
	 */
	public  UDTreeNodeBase validateHoveredNode(UDTreeNodeBase node) {
		if(this.dragListener!=null)
			return this.dragListener.validateHoveredNode(node);
		return null;
	}

	/**
	 * These are hooks. By default nothing is saved, and restoreState reports that nothing was
	 * restored.
	 */
	public void saveState() {
		//do nothing. override to implement.
	}
	
	public boolean restoreState() {
		return false;
	}

	/**
	 * Clears the marking set by showMemberNodes and repaints only the leaves that were marked.
	 * Only leaves are visited.
	 */
	public void resetNodeSelections() {
		Hashtable<String,UDTreeNodeBase> leafNodes = this.getLeafNodes();
		Enumeration<UDTreeNodeBase> en = leafNodes.elements();
		while(en.hasMoreElements()) {
			UDTreeNodeBase node = en.nextElement();
			if(!node.isSelected()) continue;
			node.setSelected(false);
			this.nodeChanged(node);
		}
	}
		
	/**
	 * Shared listener for the items and buttons below. Command strings must match those set on
	 * each control, and unknown commands are ignored.
	 */
	private class TreeOperations implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (e.getActionCommand().equals("EXPAND")) {
				UDDashboardTreeBase.this.expandAll();
			} else if (e.getActionCommand().equals("COLLAPSE")) {
				UDDashboardTreeBase.this.collapseAll();
			} else if (e.getActionCommand().equals("SORT")) {
				UDDashboardTreeBase.this.sort();
			} else if (e.getActionCommand().equals("SEARCH")) {
				UDDashboardTreeBase.this.search();
			}
		}
	}

	public void search() {
	}

	/**
	 * Each call builds a new item wired to the shared listener, so it can be placed in several
	 * menus.
	 */
	public JMenuItem getExpandMenuItem() {
		JMenuItem item = UDPopupMenu.createMenuItem(DbNLS.getString("EXPAND_TREE"), DbNLS.getString("EXPAND_TREE_TT"), "expandTree");
		item.setActionCommand("EXPAND");
		item.addActionListener(this.treeOperations);
		return item;
	}
	
	public JMenuItem getCollapseMenuItem() {
		JMenuItem item = UDPopupMenu.createMenuItem(DbNLS.getString("COLLAPSE_TREE"), DbNLS.getString("COLLAPSE_TREE_TT"), "collapseTree");
		item.setActionCommand("COLLAPSE");
		item.addActionListener(this.treeOperations);
		return item;
	}
	

	public JMenuItem getSortMenuItem() {
		JMenuItem item = UDPopupMenu.createMenuItem(DbNLS.getString("SORT_TREE"), DbNLS.getString("SORT_TREE_TT"), "sortTree");
		item.setActionCommand("SORT");
		item.addActionListener(this.treeOperations);
		return item;
	}
	
	/**
	 * Buttons reuse the menu labels and command strings, so they run the same actions.
	 */
	public UDButton getExpandButton() {
		UDButton btn = new UDButton(DbNLS.getString("EXPAND_TREE"), DbNLS.getString("EXPAND_TREE_TT"), "expandTree");
		btn.setActionCommand("EXPAND");
		btn.addActionListener(this.treeOperations);
		return btn;
	}
	
	public UDButton getCollapseButton() {
		UDButton btn = new UDButton(DbNLS.getString("COLLAPSE_TREE"), DbNLS.getString("COLLAPSE_TREE_TT"), "collapseTree");
		btn.setActionCommand("COLLAPSE");
		btn.addActionListener(this.treeOperations);
		return btn;
	}

	/**
	 * @param settings the settings to set
	 */
	public void setSettingsButton(UDButton settings) {
		this.settings = settings;
	}

	/**
	 * @return the settings
	 */
	public UDButton getSettingsButton() {
		return settings;
	}
	
	private String title = null;
	public String getTitle(){
		return title;
	}
	
	public void setTitle(String title){
		this.title = title;
	}
}
