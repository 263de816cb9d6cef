/*
 * Builds a folder tree for one UDProxyDevice in four passes that must run in this order. Every
 * folder in UDControlPoint.folders is first added under the root. Folders whose parent is a folder
 * are then moved under that parent. Next the device's nodes, and last the groups in
 * UDControlPoint.groups, are attached as DbDeviceNode and DbSceneNode children of their parent
 * folders. Each folder lookup goes through getFolderNode, which rebuilds an id-keyed table by
 * walking folder nodes down from the root. showMemberNodes marks and reveals every leaf sharing a
 * node's id.
 */
package com.telrenix.dashboard.widgets.tree;

import com.telrenix.device.model.UDFolder;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.ui.tree.UDTreeNodeBase;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class UDFoldersTree extends UDDashboardTreeBase {
	public UDFoldersTree(DbRootNode root) {
		super(root);
		super.addListeners();
	}
	
	@SuppressWarnings("unchecked")
	public synchronized boolean prepareTree(final UDProxyDevice dev) {
		DbFolderNode tNode = null;
		// Pass one puts every folder under the root, so pass two can find any parent folder
		// whatever order the folders are enumerated in.
		Enumeration en = UDControlPoint.folders.elements();
		while (en.hasMoreElements()) {
			UDFolder node = (UDFolder) en.nextElement();
			tNode = new DbFolderNode(node.name, node.address);
			addObject(super.getRootNode(), tNode, true);
		}
		en = UDControlPoint.folders.elements();
		while (en.hasMoreElements()) {
			UDFolder folder = (UDFolder) en.nextElement();
			// A parentType of 0 leaves the folder under the root, and it is not marked saved.
			if (folder.parentType == 0) continue; 
			tNode = this.getFolderNode(dev.uuid, folder.address);
			if (tNode == null) {
				continue;
			}
			tNode.setSaved(true);
			// parent is a folder: move the node under it
			if (folder.parentType == UDNode.FOLDER_TYPE) {
				// getFolderNode ignores the driver id, so only the folder address selects the
				// parent.
				DbFolderNode folderNode = this.getFolderNode(dev.uuid, folder.parent);
				
				if (folderNode != null) {
					// A folder listed as its own parent is left in place instead of being removed
					// and re-added under itself.
					if (folderNode != tNode) {
						// The node is removed before it is added under its new parent. Each lookup
						// re-walks from the root, so a parent that an earlier iteration moved is
						// still found at its new place.
						this.removeNode(tNode);
						this.addObject(folderNode, tNode);						
					}
				}
			}
		}
		// set up all devices nodes
		en = dev.nodes.elements();
		while (en.hasMoreElements()) {
			UDNode node = (UDNode) en.nextElement();
			// A device node with no parent, or whose parent folder is not in the tree, gets no
			// tree node.
			if (node.parent == null) {
				continue;
			}
			if (node.parentType == UDNode.FOLDER_TYPE
					) {
				DbFolderNode folderNode = getFolderNode(dev.uuid, node.parent);
				if (folderNode != null) {					
					this.addObject(folderNode, new DbDeviceNode(node.name, node.address, dev));
				}
				
			}
		}
		// set up all groups
		en = UDControlPoint.groups.elements();
		while (en.hasMoreElements()) {
			// Groups come from the shared UDControlPoint.groups table, not from dev.
			UDNode node = (UDNode) en.nextElement();
			if (node.parent == null) {
				continue;
			}
			if (node.parentType == UDNode.FOLDER_TYPE
					) {
				DbFolderNode folderNode = this.getFolderNode(dev.uuid, node.parent);
				if (folderNode != null) {
					this.addObject(folderNode, new DbSceneNode(node.name, node.address));
				}
			} } 
		// Always returns true; members whose folder is missing are simply left out.
		return true;
	}

	public DbSceneNode getSceneNode(String driverId, String uuid) {
		if (uuid == null) {
			return null;
		}
		// Searched only among leaves, so a scene node that has children is not returned.
		UDTreeNodeBase node = this.getLeafNode(driverId, uuid);
		if (node instanceof DbSceneNode) {
			return (DbSceneNode) node;
		}
		return null;		
	}
	
	public DbFolderNode getFolderNode(String driverId, String uuid) {
		if (uuid == null) {
			return null;
		}
		// Each call rebuilds the whole folder table. With N lookups that makes N full walks of the
		// folder nodes.
		Hashtable<String,DbFolderNode> nodes = this.getFolderNodes();
		
		return nodes.get(uuid);
	}
	
	/**
	 * A folder is found only if every ancestor between it and parentNode is also a DbFolderNode.
	 * Non-folder children are not searched.
	 */
	public Hashtable<String,DbFolderNode> getFolderNodes(UDTreeNodeBase parentNode){
		Hashtable<String,DbFolderNode> folderNodes = new Hashtable<String,DbFolderNode>();
		@SuppressWarnings("unchecked")
		Enumeration<UDTreeNode> children = parentNode.children();
		while (children.hasMoreElements()) {
			UDTreeNode child = children.nextElement();
			if (child instanceof DbFolderNode) {
				DbFolderNode l = (DbFolderNode) child;
				folderNodes.put(child.id, l);
				
				@SuppressWarnings("unchecked")
				Enumeration<DbFolderNode> e1 = this.getFolderNodes(child).elements();
				while (e1.hasMoreElements()) {
					DbFolderNode l1 = e1.nextElement();
					folderNodes.put(l1.id, l1);
				}
			} 
		}
		return folderNodes;
	}
	
	/**
	 * Returns a hash  table representing all the folder nodes. 
	 * @return Returns a hash  table representing all the folder nodes.
	 */
	public Hashtable<String,DbFolderNode> getFolderNodes() {
		return this.getFolderNodes(this.getRootNode());
	}
	
	/* (non-Javadoc)
	 * @see com.telrenix.dashboard.widgets.tree.UDDashboardTreeBase#showMemberNodes(com.telrenix.ui.tree.UDTreeNodeBase)
	 */
	@Override
	public void showMemberNodes(UDTreeNodeBase parentNode) {
		// Collects every leaf in the whole tree whose id equals parentNode's id. Each one is
		// marked selected, scrolled into view and reported through nodeChanged, so the renderer
		// redraws it in the selected font.
		ArrayList<UDTreeNodeBase> nodes = this.getLeafNodesForNode(parentNode.id);
		Iterator<UDTreeNodeBase> iter = nodes.iterator();
		while(iter.hasNext()) {
			UDTreeNodeBase node = iter.next();
			node.setSelected(true);
			this.scrollNodeToVisible(node);
			nodeChanged(node);
		}
	}

	
}
