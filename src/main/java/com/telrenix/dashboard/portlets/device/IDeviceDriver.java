/*
 * Declares what a device family's driver must provide: tests that classify nodes, factories for
 * device, thermostat, energy-monitor and scene panels, UI setup and help and error lookup, and
 * commands for nodes, scenes, folders and moves. Most commands report their outcome as a boolean.
 */
package com.telrenix.dashboard.portlets.device;

import com.telrenix.dashboard.widgets.tree.DbDeviceNode;
import com.telrenix.dashboard.widgets.tree.DbSceneNode;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.tree.UDTreeNodeBase;
import com.telrenix.upnp.UDProxyDevice;

/**
 * Driver that supplies the panels and node, scene and folder operations for a device family.
 */
public interface IDeviceDriver {

	/**
	 * These checks take a node and let callers pick which panel factory below to use.
	 */
	boolean isDisplayable(UDNode node); 
	boolean isThermostat(UDNode node);
	boolean isEnergyMonitor(UDNode node);

	DevicePanel getDevicePanel(UDNode node);
	DevicePanel getEnergyMonitorPanel(UDNode energMonitorNode);
	ThermostatPanel getThermostatPanel(UDNode node);
	ScenePanel getScenePanel(UDGroup group);
	boolean isDimmable(UDNode node);

	void initializeSubUI();

	String getDriverErrorString(String message );
	String getHelpId(int tabIndex);

	/**
	 * One overload takes every node on the device, the other takes a single given node.
	 */
	void setPrimaryNodes( UDProxyDevice device);
	void setPrimaryNode( UDProxyDevice device, UDNode node);
	
	/**
	 * Receives a control change together with its value and node, along with the device and
	 * MyDevices.
	 */
	void onModelChanged( UDProxyDevice device, MyDevices myDevices, UDControl c, Object value,UDNode n );

	void addDevice();
	void linkDevices();

	boolean addScene();
	boolean renameScene( String oldName, String newName);
	boolean removeScene( String name);
	boolean removeFromScene( String name, String addressToRemove);

	boolean addFolder();
	boolean renameFolder( String oldName, String newName);
	boolean removeFolder( String name);

	/**
	 * Takes the node address as a String and the old address as an int, plus the scene name and
	 * node type.
	 */
	boolean setParent(String address, int oldAddress, String sceneName, int nodeType);

	boolean queryAll();

	boolean queryNode(UDNode node);
	boolean setNodeEnabled(UDNode node);
	boolean removeNode(UDNode node);
	/**
	 * These overloads identify the node by a String instead of a UDNode.
	 */
	boolean removeNode(String node);
	boolean renameNode(UDNode node);
	boolean renameNode(String address, String newName);
	
	boolean validateMove( DbDeviceNode dbDeviceNode, DbSceneNode dbSceneNode);
	/**
	 * Builds the move dialog from drop information; validateMove checks a device-to-scene move
	 * beforehand.
	 */
	NodeMovePopup getMoveDialog(DbDropNodesInfo info);
	String getMoveNodeMessage( UDTreeNodeBase node, char insertionMode, char previousMode);
	
	ScenePropertiesBase getSceneProperties( UDTreeNodeBase node  );
}
