/*
 * Draws each node as a new UDLabel with the node's name, an icon chosen by node kind and state,
 * and colours from DbUI. Icon choice checks the root first, then leaves, then expanded state.
 * Subclasses supply only the icon for leaves that are not folders; setFont applies styling last.
 */
package com.telrenix.dashboard.widgets.tree;

import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDLabel;
import com.telrenix.ui.tree.UDTreeNodeBase;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public abstract class UDDashboardTreeCellRenderer extends DefaultTreeCellRenderer {
	
	/**
	 * Static and shared: each label gets this preferred size, so changing it resizes cells in
	 * every tree using this renderer.
	 */
	public static Dimension cellDimension = new Dimension(240, 60);


	public Component getTreeCellRendererComponent(JTree tree, Object value, 
			boolean sel,  boolean expanded,  boolean leaf, int row,  boolean hasFocus) {

		UDTreeNodeBase node = (UDTreeNodeBase)value;
		// Clears the tree's opacity on every render call.
		tree.setOpaque(false);
		JLabel label = new UDLabel();
		label.setPreferredSize(cellDimension);
		label.setOpaque(false);
		label.setText(node.name);
		// The root check comes first, so the root gets its own icon even when it has no children.
		if(node instanceof DbRootNode) {
			label.setIcon(this.getRootIcon(node));
		} else if (leaf) {
			// An empty folder is a leaf but still gets the closed-folder leaf icon rather than the
			// subclass's non-folder icon.
			if(node instanceof DbFolderNode || node instanceof DbProgramFolderNode){
				label.setIcon(this.getLeafIcon(node));
			}else{
				label.setIcon(this.getNonFolderLeafIcon(node));
			}
		} else if (expanded) {
			label.setIcon(this.getOpenIcon(node));
		} else {
			label.setIcon(this.getClosedIcon(node));
		}
		this.setFont(label, node, hasFocus, sel);
		return label;
	}


	public Icon getOpenIcon() {
		return DbImages.folderOpened;
	}
	
	public Icon getOpenIcon(UDTreeNodeBase node) {

		return this.getOpenIcon();
	}
	
	public Icon getClosedIcon() {
		return DbImages.folderClosed;
	}
	
	public Icon getClosedIcon(UDTreeNodeBase node) {
		return this.getClosedIcon();
	}
	
	public Icon getLeafIcon() {
		return DbImages.folderClosed;
	}
	
	public Icon getLeafIcon(UDTreeNodeBase node) {
		return this.getLeafIcon();
	}

	public Icon getRootIcon(UDTreeNodeBase node) {
		return DbImages.devicesRoot;
	}
	
	public abstract Icon getNonFolderLeafIcon(UDTreeNodeBase node);

	/**
	 * Focus or selection makes the label opaque with the highlight background. The node's own
	 * selected flag, set for example by showMemberNodes, is checked last, so its colour and font
	 * override those from the selection state.
	 */
	public void setFont(JLabel label, UDTreeNodeBase node, boolean hasFocus, boolean sel) {
		label.setFont(DbUI.UD_FONT);
		if(hasFocus || sel) {
			label.setOpaque(true);
			label.setBackground(DbUI.TREE_NODE_SELECTED_BACKGROUND);
		} else {
			label.setBackground(null);
			label.setOpaque(false);
		}
		if (sel) {
			label.setForeground(DbUI.TREE_NODE_SELECTED_COLOR);
		} else {
			label.setForeground(DbUI.TREE_NODE_COLOR);
		}
		
		if (node.isSelected()) {
			label.setForeground(DbUI.TABLE_TREE_NODE_SELECTED_COLOR);
			label.setFont(DbUI.UD_FONT_TREE_NODE_SELECTED);
		} 
	}

}
