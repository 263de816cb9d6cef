package com.telrenix.dashboard.widgets.tree;

import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.tree.UDTreeNodeBase;
import com.telrenix.upnp.UDProxyDevice;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Set;

public class UDDevicesTree extends UDDashboardTreeBase{
	public UDDevicesTree(UDTreeNodeBase root) {
		super(root);
		super.addListeners();
	}
	
	/**
	 * Adds the group's members under their primary device node and creates a missing primary at
	 * the root. Returns false when a primary cannot be found; nodes already added stay.
	 */
	public synchronized boolean prepareTree(final UDProxyDevice dev, UDGroup group) {
		// set up all devices nodes
		Set<String> members = group.getMembers(dev);
		UDTreeNodeBase primaryTreeNode;
		
		String primaryNodeAddress;

		for (String nodeAddress : members) {
			primaryTreeNode = null;
			UDNode node = dev.getNode(nodeAddress);
			if (node == null) {
				continue;
			}
			DbDeviceNode tNode = new DbDeviceNode(node.name, node.address, dev);
			// A primary already at the root is not added again.
			if (node.isDevicePrimaryNode()) {
				primaryTreeNode = this.getPrimaryNode(node.address);
				if (primaryTreeNode == null) {
					this.addObject(super.getRootNode(), tNode);
				}
			} else {
				primaryNodeAddress = node.getPrimaryNode();
				// Just in case ...
				if (primaryNodeAddress == null) {
					return false;
				}
				primaryTreeNode = this.getPrimaryNode(primaryNodeAddress);
				if (primaryTreeNode == null) {
					UDNode primaryNode = dev.getNode(primaryNodeAddress);
					if (primaryNode == null) {
						return false;
					}
					// do a reverse generation
					primaryTreeNode = new DbDeviceNode(primaryNode.name, primaryNode.address,dev );
					// add to root node
					this.addObject(primaryTreeNode);					
				}
				this.addObject(primaryTreeNode, tNode);
			}
		}
		return true;
	}
	
	/**
	 * Returns the child of the root node that has the given id
	 * @return Returns the matching child of the root node, or null
	 * @param uuid the id of the primary node
	 */
	private UDTreeNodeBase getPrimaryNode( String uuid) {
		UDTreeNodeBase treeNode;
		@SuppressWarnings("unchecked")
		Enumeration<UDTreeNodeBase> children = super.getRootNode().children();
		while(children.hasMoreElements()) {
			treeNode = children.nextElement();
			if (treeNode.id.equals(uuid)) {
				return treeNode;
			}
		}
		return null;

	}

	@Override
	public void showMemberNodes(UDTreeNodeBase parentNode) {
		// Uses the given node's id, so every leaf with that id anywhere in the tree is marked.
		ArrayList<UDTreeNodeBase> nodes = super.getLeafNodesForNode(parentNode.id);
		for(UDTreeNodeBase node : nodes) {
			this.scrollNodeToVisible(node);
			node.setSelected(true);
			this.nodeChanged(node);
		}
	}
}
