package com.telrenix.dashboard.widgets.tree;

import com.telrenix.ui.tree.UDTreeNodeBase;

import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseListener;

/**
 * Takes the drags and drops of tree nodes for a Dashboard tree (setDragDropListener): it is told
 * of the mouse and of each drop-target event, and says which node takes a drop.
 */
public interface INodeDragListener extends MouseListener, DropTargetListener {
	/**
	 * @return the node that takes a drop on the hovered node, or null when it takes none
	 */
	public UDTreeNodeBase validateHoveredNode(UDTreeNodeBase node);
}
