package com.telrenix.dashboard.nodes.manager;

import com.telrenix.dashboard.portlets.UDPortletManager;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.widgets.tree.UDDashboardTreeCellRenderer;
import com.telrenix.ui.tree.UDTreeNodeBase;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The leaf renderer for a folder list
 */
@SuppressWarnings("serial")
public class FolderTreeCellRenderer extends UDDashboardTreeCellRenderer {
	/**
	 * Called for leaf nodes that aren't folders when making a cell renderer
	 * @param node a leaf node
	 * @return a device or scene icon
	 */
	@Override
	public Icon getNonFolderLeafIcon(final UDTreeNodeBase node) {
		// The icon is looked up by node id and cast to ImageIcon; a node with no registered icon
		// is drawn without one.
		final Icon ret = UDPortletManager.getComponentIcon(node.id);
		if ( ret != null )
			return DbImages.getTableRowIcon((ImageIcon)ret);
		else
			return null;
	}
	
	/**
	 * Called for the root node when making a cell renderer
	 * @param node the root node
	 * @return the root icon
	 */
	@Override
	public Icon getRootIcon(final UDTreeNodeBase node) {
		// Folder lists show the folders root icon where the device tree shows its devices root
		// icon.
		return DbImages.foldersRoot;
	}
}
