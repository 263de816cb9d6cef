package com.telrenix.dashboard.nodes.manager;

import com.telrenix.dashboard.portlets.UDPortletManager;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.widgets.tree.DbRootNode;
import com.telrenix.dashboard.widgets.tree.DbSceneNode;
import com.telrenix.dashboard.widgets.tree.UDDashboardTreeCellRenderer;
import com.telrenix.ui.tree.UDTreeNodeBase;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The leaf renderer that knows of various leaf node types (nodes like devices, scenes etc)
 */
@SuppressWarnings("serial")
public class DeviceTreeCellRenderer extends UDDashboardTreeCellRenderer {
	/**
	 * Called for the root node when making a cell renderer
	 * @param node the root node
	 * @return the root icon
	 */
	@Override
	public Icon getRootIcon(final UDTreeNodeBase node) {
		return DbImages.devicesRoot;
	}
	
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
	 * Renders an open icon for the node
	 * @param node the node for which the render is being asked for
	 * @return the open icon
	 */
	@Override
	public Icon getOpenIcon(final UDTreeNodeBase node) {
        // Scenes and the root show the scenes icon whether open or closed; every other node uses
        // its leaf icon.
        if(!(node instanceof DbSceneNode) && !(node instanceof DbRootNode) )  {
               return getNonFolderLeafIcon(node);
        }       
                
        return DbImages.getTreeIcon(DbImages.scenes);
	}
	
	/**
	 * Renders a closed icon for the node
	 * @param node the node for which the render is being asked for
	 * @return the closed icon
	 */
	@Override
	public Icon getClosedIcon(final UDTreeNodeBase node) {
        // Same rule as getOpenIcon; keep the two in step.
        if(!(node instanceof DbSceneNode) && !(node instanceof DbRootNode) )  {
                return getNonFolderLeafIcon(node);
        }
        return DbImages.getTreeIcon(DbImages.scenes);
	}
}
