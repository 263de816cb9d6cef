/*
 * Tree cell editor whose renderer always shows the edit image while a node's name is being edited.
 */
package com.telrenix.dashboard.widgets.tree;

import com.telrenix.dashboard.resources.images.DbImages;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;

public class UDDashboardTreeCellEditor extends DefaultTreeCellEditor {

	public UDDashboardTreeCellEditor(JTree tree) { 
		super(tree, new EditorRenderer());
	}

	/**
	 * Returns the same DbImages.edit icon for leaf, open and closed nodes, so the editor icon does
	 * not depend on the node's kind.
	 */
	public static class EditorRenderer extends DefaultTreeCellRenderer {
		
		public ImageIcon getLeafIcon() { return DbImages.edit; } 
		
		public ImageIcon getOpenIcon() { return DbImages.edit; } 
		
		public ImageIcon getClosedIcon() { return DbImages.edit; } 
		
	}

}
