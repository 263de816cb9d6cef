/*
 * Shows a node tree as a tree table with a check box column marking which nodes are included. The
 * marks live on the nodes through setSelected: the constructor clears the whole tree, then ticks
 * those found in the given SelectedDeviceListNodes. Ticking a folder ticks its whole subtree, a
 * box can be edited only while no ancestor is ticked, and getSelectedNodes builds a new
 * SelectedDeviceListNodes from the marked root.
 */
package com.telrenix.dashboard.nodes.manager;

import com.telrenix.dashboard.resources.DbNLSLists;
import com.telrenix.dashboard.widgets.grid.OverviewGridModel;
import com.telrenix.dashboard.widgets.grid.UDCheckBoxCellEditor;
import com.telrenix.dashboard.widgets.grid.UDCheckBoxCellRenderer;
import com.telrenix.dashboard.widgets.tree.SelectedDeviceListNodes;
import com.telrenix.ui.tree.UDTreeNodeBase;

import java.awt.event.MouseListener;

import javax.swing.ListSelectionModel;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.TreeTableModel;

public class FolderDeviceList extends JXTreeTable {
 	public static final int NODE_COLUMN=0;
 	public static final int INCLUDE_COLUMN=1;
 	private static final long serialVersionUID = 2892458440860159898L;
 	private UDTreeNodeBase root = null;
 	
 	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public FolderDeviceList(final MouseListener sl, UDTreeNodeBase root, final SelectedDeviceListNodes selectedNodes) {
		super( new FolderDeviceListGridModel(root) );
        super.setOpaque ( false);
		super.setRootVisible ( true );
		this.root = root;
		getSelectionModel().setSelectionMode ( ListSelectionModel.SINGLE_SELECTION );
		
		setRowHeight(30);
		
		super.setTreeCellRenderer(new FolderTreeCellRenderer());
		
		getColumnModel().getColumn (NODE_COLUMN).setPreferredWidth(375);
		getColumnModel().getColumn (INCLUDE_COLUMN).setPreferredWidth(25);
        getColumnModel().getColumn (INCLUDE_COLUMN).setCellEditor( new UDCheckBoxCellEditor());
        getColumnModel().getColumn (INCLUDE_COLUMN).setCellRenderer( new UDCheckBoxCellRenderer());
		
		// Clearing first drops any marks already on the nodes, so only selectedNodes decides what
		// starts ticked.
		clear();
		if (selectedNodes != null)
			refresh(root, selectedNodes);

	}

	/**
	 * A matched folder is ticked with its entire subtree, yet the walk still descends into it.
	 * Example: with folder F listed, F and every child become ticked even if no child is listed.
	 */
	private void refresh( final UDTreeNodeBase node, final SelectedDeviceListNodes selectedNodes) {
		if ( selectedNodes.getSelectedNode(node) != null )
			refreshSelectedNodes(node, true );
		
		for ( int ii=0; ii < node.getChildCount(); ii++) {
			UDTreeNodeBase child = (UDTreeNodeBase)node.getChildAt(ii);
			if (!child.isLeaf() ) {
				refresh ( child, selectedNodes );				
			}
			else if ( selectedNodes.getSelectedNode(child) != null ) {
				child.setSelected(true);
				refreshSelectedNodes(child, true );
			}
		}
	}
	
	/**
	 * Sets every descendant of node to selected, but not node itself.
	 */
	private void refresh( final UDTreeNodeBase node, final boolean selected) {
		for ( int ii=0; ii < node.getChildCount(); ii++) {
			UDTreeNodeBase child = (UDTreeNodeBase)node.getChildAt(ii);
			child.setSelected(selected);
			if (!child.isLeaf() ) {
				refresh ( child, selected );				
			}
		}
	}
	
    /**
     * Unmarks the root and every node below it; the dialog's cancel uses this to drop the user's
     * ticks.
     */
    public void clear() {
    	root.setSelected(false);
    	refresh(root, false);
    }
    
	public SelectedDeviceListNodes getSelectedNodes () {
		return new SelectedDeviceListNodes(root);
	}
	
	/**
	 * Spreads only from a ticked parent, so calling it on an unticked node changes nothing.
	 */
	private static void setSelectedNodes(final UDTreeNodeBase parent) {
		if ( !parent.isSelected() ) return;
		
		for ( int ii=0; ii < parent.getChildCount(); ii++) {
			UDTreeNodeBase child = (UDTreeNodeBase)parent.getChildAt(ii);
			child.setSelected(true);
			if (!child.isLeaf() ) {
				setSelectedNodes ( child );				
			}
		}
	}

	/**
	 * Does nothing while parent is ticked; otherwise unticks every descendant.
	 */
	private static void deSelectNodes(final UDTreeNodeBase parent) {
		if ( parent.isSelected() ) return;
		
		for ( int ii=0; ii < parent.getChildCount(); ii++) {
			UDTreeNodeBase child = (UDTreeNodeBase)parent.getChildAt(ii);
			child.setSelected(false);
			if (!child.isLeaf() ) {
				deSelectNodes( child );			
			}
		}
	}

	/**
	 * The helpers test the flag just set on node, so each call takes its matching branch and
	 * carries that state through the whole subtree.
	 */
	private static void refreshSelectedNodes ( UDTreeNodeBase node, boolean flag ) {
		node.setSelected(flag);
		if ( flag ) 
			setSelectedNodes(node);
		else
			deSelectNodes(node);
	}
	
	/**
	 * Column 0 holds the node itself and column 1 a Boolean built from its selected mark.
	 */
	static class FolderDeviceListGridModel extends OverviewGridModel implements TreeTableModel {
		private UDTreeNodeBase root = null;
		
		@Override
		public boolean isCellEditable ( int row, int colIndex ) {
			if ( colIndex == INCLUDE_COLUMN )
				return true;
			else 
				return false;
		}
	
		public int getHierarchicalColumn() {
			return NODE_COLUMN;
		}
	
		public Object getValueAt(Object node, int column) {		
			return (column == NODE_COLUMN ) ? (UDTreeNodeBase)node : Boolean.valueOf ( ((UDTreeNodeBase)node).isSelected());
		}
	
		/**
		 * Locked when any ancestor is ticked, since that tick already covers the node. Example:
		 * with folder F ticked, its child C returns false, while F stays editable if its own
		 * parents are unticked.
		 */
		public boolean isCellEditable( Object node, int column ) {
			if ( column == INCLUDE_COLUMN ) {
				//walk up the tree
				node = ((UDTreeNodeBase)node).getParent();
				while ( node != null ) {
					UDTreeNodeBase nb = (UDTreeNodeBase)node;
					if ( nb.isSelected() ) return false;
					node = ((UDTreeNodeBase)node).getParent();
				}
				return true;
			}
		
			return false;
		}
	
		/**
		 * Ticking a folder marks its whole subtree and unticking it clears the subtree.
		 */
		public void setValueAt(Object value, Object node, int column) {
			if ( column != INCLUDE_COLUMN ) return;

			refreshSelectedNodes ( (UDTreeNodeBase)node, (Boolean)value);
		}
	
		public FolderDeviceListGridModel (final UDTreeNodeBase root) {
			super ( DbNLSLists.FOLDER_LIST_COLUMNS);		
			this.root = root;		
		}
	 
		/**
		 * Listeners passed here are not stored.
		 */
		public void addTreeModelListener (TreeModelListener listener) {
		}

		public Object getChild(Object node, int index) {
			return (node instanceof UDTreeNodeBase) ? ((UDTreeNodeBase)node).getChildAt(index) : null;
		}

		public int getChildCount(Object node) {
			return (node instanceof UDTreeNodeBase) ? ((UDTreeNodeBase)node).getChildCount() : 0;
		}

		/**
		 * Returns 0, not -1, when either argument is not a UDTreeNodeBase.
		 */
		public int getIndexOfChild(Object parent, Object child) {
			return (parent instanceof UDTreeNodeBase && child instanceof UDTreeNodeBase) ? ((UDTreeNodeBase)parent).getIndex((UDTreeNodeBase)child) : 0;
		}

		public Object getRoot() {
			return root;
		}

		public boolean isLeaf(Object node) {
			return (node instanceof UDTreeNodeBase)  ? ((UDTreeNodeBase)node).isLeaf() : false;
		}

		public void removeTreeModelListener ( TreeModelListener l ) {
		}
	
		@Override
		public void valueForPathChanged(TreePath path, Object newValue) {
		}
	
	}	
	
}
