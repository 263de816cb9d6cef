/*
 * Builds a scenes tree from the global UDControlPoint.groups table. Each non-root group becomes a
 * DbSceneNode under the tree root, with one DbDeviceNode child for each member the device can
 * resolve. Scene lookup rebuilds a map of only the root's direct DbSceneNode children on each
 * call. Clearing and showing selections both rely on this two-level shape: scenes under the root,
 * devices under scenes.
 */
package com.telrenix.dashboard.widgets.tree;

import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.ui.tree.UDTreeNodeBase;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;

/**
 * scenes tree.
 */
public class UDScenesTree extends UDDashboardTreeBase {
	
	/**
	 * Class constructor
	 * @param scene this is the root node of scenes tree
	 */
	public UDScenesTree(UDTreeNodeBase scene) {
		super(scene);
		super.addListeners();
	}
	
	public synchronized boolean prepareTree(UDProxyDevice device) {

		Enumeration<?> udGroups=UDControlPoint.groups.elements();
		UDGroup group;
		while(udGroups.hasMoreElements()) {
			group = (UDGroup) udGroups.nextElement();
			// The group flagged as root gets no scene node of its own.
			if(group.isRootNode())  continue;
			prepareTree(device, group);			
		}
		return true;
	}

	private synchronized boolean prepareTree(UDProxyDevice device, UDGroup group) {
		DbSceneNode sn = new DbSceneNode(group.name, group.address);
		
		super.addObject(sn);
		sn.setSaved(true);
		
		Set<String> members = group.getMembers(device);
		
		for(String udid : members) {
			UDNode node = device.getNode(udid);
			// Member ids that the device cannot resolve to a node are skipped, so a scene may show
			// fewer devices than the group lists.
			if(node==null) continue;
			super.addObject(sn, new DbDeviceNode(node.name, node.address, device));
		}	
		
		return true;
	}
	
	public DbSceneNode getSceneNode(String rootId, String nodeId) {
		if(nodeId==null) return null;
        return getSceneNodes().get(nodeId);
	}
	
	/**
	 * Looks only at direct children of the given node, without recursion. Non-scene children are
	 * ignored, and a repeated id keeps the last scene enumerated.
	 */
	public Hashtable<String, DbSceneNode> getSceneNodes(UDTreeNodeBase node) {
		Hashtable<String, DbSceneNode> sceneNodes = new Hashtable<String, DbSceneNode>();
		
		//root
		Enumeration<?> e = node.children();
		UDTreeNode groupNode;
		while (e.hasMoreElements()) {
			 groupNode = (UDTreeNode) e.nextElement();
			 if(groupNode instanceof DbSceneNode) {
				 sceneNodes.put(groupNode.id, (DbSceneNode) groupNode);
			 }
		}
		
		return sceneNodes;
	}
	
	public Hashtable<String, DbSceneNode> getSceneNodes() {
		return  getSceneNodes(getRootNode());
	}

	@Override
	public  void resetNodeSelections() {
		Hashtable<String, DbSceneNode> table = getSceneNodes();
		DbSceneNode sn;
		Enumeration<?> scenes = table.elements();
		while(scenes.hasMoreElements()) {
			sn = (DbSceneNode) scenes.nextElement();
			if(sn.isSelected()) {
				sn.setSelected(false);
				nodeChanged(sn);
			}
			// A leaf scene has no device children to clear.
			if(sn.isLeaf()) continue;
			
			// Clears only the devices one level below each scene, which is as deep as prepareTree
			// builds.
			for(int i=0; i<sn.getChildCount(); i++) {
				UDTreeNodeBase tNode = (UDTreeNodeBase) sn.getChildAt(i);
				if(tNode.isSelected()) {
					tNode.setSelected(false);
					nodeChanged(tNode);
				}
			}
		}			
		
	}
	
	@Override
	public void showMemberNodes(UDTreeNodeBase targetNode) {
		UDTreeNodeBase tNode;
		
		// Any target that is not a scene is handled by selecting the leaf nodes found for its id,
		// then returns.
		if(!(targetNode instanceof DbSceneNode)) {
			for (UDTreeNodeBase leafNode : super.getLeafNodesForNode(targetNode.id )) {
				leafNode.setSelected(true);
				scrollNodeToVisible(leafNode);
				nodeChanged(leafNode);			
			}	
			return;
		}
		
		// Resolves the scene by id among the root's direct children. A scene placed anywhere else
		// yields null, and nothing is selected.
		tNode = getSceneNode(null, targetNode.id);
		if(tNode==null)return;
		
		tNode.setSelected(true);
		scrollNodeToVisible(tNode);
		// Expands the scene so that its member devices become visible.
		if(!tNode.isLeaf()) super.expandNode(tNode);
		nodeChanged(tNode);	
	}

}
