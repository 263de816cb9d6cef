package com.telrenix.dashboard.portlets.device;

import com.telrenix.ui.tree.UDDropNodesInfo;
import com.telrenix.ui.tree.UDTreeNodeBase;

/**
 * The Dashboard's name of a drop of tree nodes on a scene or folder (UDDropNodesInfo), which the
 * driver checks and the move popup lists.
 */
public class DbDropNodesInfo extends UDDropNodesInfo {

	/**
	 * Adds no state of its own; dropTarget is handed to UDDropNodesInfo as is.
	 */
	public DbDropNodesInfo(UDTreeNodeBase dropTarget) {
		super(dropTarget);
	}
}
