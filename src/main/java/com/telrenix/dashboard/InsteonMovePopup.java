/*
 * Tells the node-move popup whether a tree node is controller-only or responder-only. It looks the
 * node's id up on UDControlPoint.firstDevice and asks InsteonOps. A null node, a null id or an id
 * with no device node gives false from both checks.
 */
package com.telrenix.dashboard;

import com.udi.insteon.client.InsteonOps;
import com.telrenix.dashboard.portlets.device.NodeMovePopup;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.tree.UDTreeNodeBase;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

@SuppressWarnings("serial")
public class InsteonMovePopup extends NodeMovePopup{

	public InsteonMovePopup(){
		super(DbUI.getWindow());
	}
	
	@Override
	public boolean isControllerOnly(UDTreeNodeBase node) {
		if (node == null || node.id == null) {
			return false;
		}
			
		UDProxyDevice root_device = UDControlPoint.firstDevice;
		UDNode udNode = root_device.getNode(node.id);
		
		if (udNode !=null && 
			InsteonOps.isControllerOnly(udNode)) return true;
		return false;
	}
	@Override
	public boolean isResponderOnly(UDTreeNodeBase node) {
		if (node == null || node.id == null) {
			return false;
		}
			
		UDProxyDevice root_device = UDControlPoint.firstDevice;
		UDNode udNode = root_device.getNode(node.id);
		
		// A node counts as responder-only when it is flagged so or when it is not an Insteon
		// controller at all.
		if (udNode !=null && 
			(InsteonOps.isResponderOnly(udNode) || 
			!InsteonOps.isInsteonController(udNode) )) return true;
		return false;
	}
	
	
}
