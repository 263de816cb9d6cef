/*
 * Callback contract for changes to a controller and the items of its model: each method gets the
 * UDProxyDevice concerned first, then whatever changed, as a node, group, folder, control value,
 * address string or XML event element. None of the methods has a body, so an implementer must
 * supply every one, even as an empty method. The removal callbacks for nodes, groups and folders
 * pass only the address, not the removed object.
 */
package com.telrenix.device.model;

import com.nanoxml.XMLElement;
import com.telrenix.common.properties.UDProperty;
import com.telrenix.upnp.UDProxyDevice;

/**
 * Told of every change of a controller and of its model: the device coming and going, nodes,
 * scenes and folders added, renamed, moved and removed, control values, and system events.
 */
public interface IModelChangeListener {
	void onNewDevice(UDProxyDevice device);
	void onDeviceOnLine(UDProxyDevice device);
	void onDeviceOffLine(UDProxyDevice device);
	void onDeviceSpecific(UDProxyDevice device, String type, String event, XMLElement eventInfo);
	/**
	 * The UDControl and its new value arrive together with the node they were reported for.
	 */
	void onModelChanged(UDProxyDevice device, UDControl control, Object value, UDNode node);
	void onNewNode(UDProxyDevice device, UDNode node);
	void onNodeRenamed(UDProxyDevice device, UDNode node);
	void onNodeRemoved(UDProxyDevice device, String address);
	void onNodeEnabled(UDProxyDevice device, UDNode node, boolean isEnabled);
	void onNodeError(UDProxyDevice device, UDNode node);
	void onNodeErrorCleared(UDProxyDevice device, UDNode node);
	void onNodeRevised(UDProxyDevice device, UDNode node);
	void onNodeParentChanged(UDProxyDevice device, UDNode node, UDNode parent);
	/**
	 * role is a single char for the node's part in the group; onNodeToGroupRoleChanged gets the
	 * role held before the change as oldRole.
	 */
	void onNodeMoved(UDProxyDevice device, UDNode node, UDGroup group, char role);
	void onNodeRemovedFromGroup(UDProxyDevice device, UDNode node, UDGroup group);
	void onNodeToGroupRoleChanged(UDProxyDevice device, UDNode node, UDGroup group, char oldRole);
	void onNodePowerInfoChanged(UDProxyDevice device, UDNode node);
	/**
	 * Each of these two takes the new state as a boolean, so one method covers both its being set
	 * and cleared.
	 */
	void onNodeHasPendingDeviceWrites(UDProxyDevice device, UDNode node, boolean hasPending);
	void onNodeIsWritingToDevice(UDProxyDevice device, UDNode node, boolean isWriting);
	void onNodeDeviceIdChanged(UDProxyDevice device, UDNode node);
	void onNodeDevicePropertiesRefreshed(UDProxyDevice device, UDNode node);
	/**
	 * Takes only the device, unlike the per-node refresh callback above it.
	 */
	void onNodeDevicePropertiesRefreshedComplete(UDProxyDevice device);
	void onNodeDevicePropertyChanged(UDProxyDevice device, UDNode node, UDProperty<?> property);
	void onNodeSupportedTypeInfoChanged(UDProxyDevice device, String address);
	void onNewGroup(UDProxyDevice device, UDGroup group);
	void onGroupRenamed(UDProxyDevice device, UDGroup group);
	void onGroupRemoved(UDProxyDevice device, String address);
	void onNewFolder(UDProxyDevice device, UDFolder folder);
	void onFolderRenamed(UDProxyDevice device, UDFolder folder);
	void onFolderRemoved(UDProxyDevice device, String address);
	void onDiscoveringNodes(UDProxyDevice device);
	void onNodeDiscoveryStopped(UDProxyDevice device);
	void onLinkerEvent(UDProxyDevice device, String type, XMLElement event);
	void onNetworkRenamed(UDProxyDevice device, String name);
	void onInternetAccessUpdated(UDProxyDevice device, String access, String url);
	void onProgress(UDProxyDevice device, String type, XMLElement event);
	void onSystemConfigChanged(UDProxyDevice device, String type, XMLElement event);
	/**
	 * status comes as a plain string, unlike the XML events around it.
	 */
	void onSystemStatus(UDProxyDevice device, String status);
	/** A trigger event of the type ("0": a program's status, event holding its id and new status; "3": a text line). */
	void onTriggerStatus(UDProxyDevice device, String type, XMLElement event);
}
