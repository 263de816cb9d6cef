/*
 * Plugs Insteon-specific device rules, panels, linking and scene-move checks into the base
 * dashboard. main registers the text and help providers, then hands control to the base launcher.
 * Model change events go through onModelChanged, which folds thermostat sub-node events into the
 * primary node's status. setPrimaryNodes and setPrimaryNode share the primaryNodes table, keyed by
 * Insteon address. Linking shows a modal InsteonLinkingDialog held in ild, and getMoveDialog
 * filters drop candidates in several passes before building an InsteonMovePopup.
 */
package com.telrenix.dashboard;

import com.nanoxml.XMLElement;
import com.udi.insteon.client.InsteonErrors;
import com.udi.insteon.client.InsteonNLS;
import com.udi.insteon.client.InsteonOps;
import com.telrenix.dashboard.insteon.resources.DbNLSInsteon;
import com.telrenix.dashboard.insteon.resources.DbNLSInsteonHelpProvider;
import com.telrenix.dashboard.portlets.device.DbDropNodesInfo;
import com.telrenix.dashboard.portlets.device.DevicePanel;
import com.telrenix.dashboard.portlets.device.MyDevices;
import com.telrenix.dashboard.portlets.device.NodeMovePopup;
import com.telrenix.dashboard.portlets.device.RCSDriver;
import com.telrenix.dashboard.portlets.device.ScenePanel;
import com.telrenix.dashboard.portlets.device.ScenePropertiesBase;
import com.telrenix.dashboard.portlets.device.ThermostatPanel;
import com.telrenix.dashboard.portlets.device.ZWaveDriver;
import com.telrenix.dashboard.resources.DbHelpNLS;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.DbNLSDefaultProvider;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.MessagePopup;
import com.telrenix.dashboard.widgets.tree.DbDeviceNode;
import com.telrenix.dashboard.widgets.tree.DbSceneNode;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.elec.DeviceClass;
import com.telrenix.resources.errormessages.Errors;
import com.telrenix.resources.nls.NLS;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.ui.tree.UDTreeNodeBase;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/** 
 * Insteon dashboard application.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class UDDashboard extends UDDashboardBase {
	// Maps an Insteon address to the primary node of that device. It stays null until
	// setPrimaryNodes runs, and setPrimaryNode does nothing before then.
	private Hashtable<String, UDNode> primaryNodes = null;
	// Linking dialog currently in use, shared between the discovery callbacks and the background
	// thread that creates it; set back to null when discovery stops.
	InsteonLinkingDialog ild = null;	
	
	public static void main(String args[])   {				

		// Providers are registered before UDDashboardBase.main so that text and help lookups made
		// during startup can resolve.
		DbNLSInsteon insteonNLS = new DbNLSInsteon();		
		DbNLS.getInstance().registerProvider(new DbNLSDefaultProvider());
		DbNLS.getInstance().registerProvider(insteonNLS);
		DbHelpNLS.registerHelpProvider(new DbNLSInsteonHelpProvider());
		
		// With no arguments, the Insteon lighting device type is supplied as the single argument.
		if (args == null || args.length == 0) {
			args = new String[1];
			args[0] = "urn:udi-com:device:X_Insteon_Lighting_Device:1";			
		}
		UDDashboardBase.main(UDDashboard.class, args);
	}
	
	public void initializeSubUI() {
	}	
	
	// A node counts as a thermostat if any of the three drivers recognizes it; null is never a
	// thermostat.
	public boolean isThermostat(UDNode node) {
		if (node == null) return false;
		if (InsteonOps.isClimateControlDevice(node)) return true;
		if (RCSDriver.isRCSThermostat(node)) return true;		
		if (ZWaveDriver.isZWaveThermostat(node)) return true;
		return false;
	}
	
	// The Insteon dimmable check runs first, with the Z-Wave dimmer check as the fallback.
	public boolean isDimmable(UDNode node) {		
		if (InsteonOps.isDimmable(node)) return true;		
		return ZWaveDriver.isZWaveDimmer(node);
	}
	
	// Energy monitors are always shown. Climate devices are shown only when they are not the
	// controller node. Other devices are shown only on their primary node, again excluding climate
	// controller nodes.
	public boolean isDisplayable(UDNode node){
		if (node == null) return false;		
		if (super.isEnergyMonitor(node)) return true;
		
		if (InsteonOps.isClimateControlDevice(node)) {			
			return !(InsteonOps.isClimateControllerNode(node));			
		}
		
		if ( node.isDevicePrimaryNode() && !(InsteonOps.isClimateControllerNode(node)) ) return true;

		return false;
	}

	// Thermostats get the thermostat panel and everything else an InsteonDevicePanel; both follow
	// the current show-settings state of myDevices.
	public DevicePanel getDevicePanel(UDNode node){
		if (isThermostat(node) ) {
			return getThermostatPanel(node);
		}
		return new InsteonDevicePanel(this, node, myDevices.isShowSettings());		
	}

	public ThermostatPanel getThermostatPanel(UDNode node) {
		return new InsteonThermostatPanel(this, node, myDevices.isShowSettings());						
	}

	// Routes a control change to myDevices.updateNodeStatus, translating thermostat sub-node
	// events into controls on the primary node.
	public void onModelChanged(UDProxyDevice planetDevice, MyDevices myDevices, UDControl control, Object newValue, UDNode node){
		if (isThermostat(node)) {			
			DeviceClass dClass = DeviceClass.getDeviceClass(node.deviceClass);
			//give a thermostat without a device class default power info
			if (dClass.getId() == 0) {
				// The same id 1, wattage 1000 and duty-cycle period 60 are set on the local device
				// class and sent through setNodePowerInfo, so both sides agree.
				dClass.setId(1);
				dClass.setDutyCyclePeriod(60);
				dClass.setWattage(1000);
				planetDevice.setNodePowerInfo(node.address, 1, 1000, 60, 0, 0);			
			}
			// Primary node updates pass straight through; other nodes are identified by their
			// Insteon group number.
			if (InsteonOps.isPrimaryNode(node)) {
				myDevices.updateNodeStatus(planetDevice, node, control, newValue);			
			} else {
				String group = InsteonOps.getInsteonGroup(node.address);					
				// Groups 2 and 3 act only on the value "255" and drop any other value. They are
				// then reported as the CLIHCS control with value "2" or "1"; for example, group 3
				// with "255" becomes CLIHCS = "1".
				if (group.equals("2")) {
					if (!newValue.equals("255")) return ;
					control = planetDevice.controls.get("CLIHCS");	
					newValue = "2";
				} else if (group.equals("3")) {
					if (!newValue.equals("255")) return ;
					control = planetDevice.controls.get("CLIHCS");					
					newValue = "1";
				} else if (group.equals("4")) {
					// Group 4 keeps its value but is reported as CLIFS; other groups keep both
					// their control and their value.
					control = planetDevice.controls.get("CLIFS");				}

				// The update is applied to the primary node; if there is none, the event is
				// discarded.
				node = InsteonOps.getPrimaryNode(node);
				if (node == null ) return ;
				myDevices.updateNodeStatus(planetDevice, node, control, newValue);
			}			
		} else {			
			myDevices.updateNodeStatus(planetDevice, node, control, newValue);
		}		
	}
	
	public void onLinkerEvent(UDProxyDevice planetDevice, String type, XMLElement param){
	}

	// Hides and disposes the linking dialog, if there is one, once discovery ends.
	public void onNodeDiscoveryStopped(UDProxyDevice device){
		if (ild==null) return ;
		ild.setVisible(false);
		ild.dispose();
		ild = null;
	}

	// After the base handling, shows the linking dialog. A new dialog is created on a separate
	// thread because finishLinking blocks on the modal dialog.
	public void onDiscoveringNodes(final UDProxyDevice device){
		super.onDiscoveringNodes(device);		
		if (ild == null) {
			new Thread() {
				public void run() {
					// Checked again inside the thread because ild may have been set between the
					// outer check and the thread starting.
					if (ild == null || ild.isVisible() == false) {
						ild  = new InsteonLinkingDialog(UDDashboard.this);					
						finishLinking(ild );
					}
				}
			}.start();
			
			return;
		}
		// A visible dialog is left as is; a hidden one is shown again.
		if (ild.isVisible()) return ;
		finishLinking(ild);
	}

	public void onNodeSupportedTypeInfoChanged(UDProxyDevice device,
			String nodeAddress) {
	}

	public String getDriverErrorString(String errorCode){
		return InsteonErrors.getString(errorCode);
	}

	// Maps a help category to its help id; unknown categories return null.
	public String getHelpId(int category) {
		if (category == GET_THERMOSTAT_HELP_ID) return "THERMOSTAT_HELP";
		if (category == GET_DEVICE_HELP_ID) return "DEVICE_HELP";
		if (category == GET_SCENES_HELP_ID) return "SCENE_HELP";
		
		return null;
	}
	
	// When checkWarning is set, the user must confirm the thermostat link warning. Node discovery
	// on the first device then starts off the calling thread, and discovery in turn drives
	// onDiscoveringNodes.
	private void linkDevices(boolean checkWarning){		
		if (checkWarning && !MessagePopup.showWarning(this, DbNLSInsteon.getInsteonString("THERMOSTAT_LINK_MESSAGE"), true)) return ;
				

		final UDProxyDevice dev = UDControlPoint.firstDevice;			
		if (dev == null || !dev.isCommunicatable()) return;
		
		new Thread(){
			public void run() {
				dev.discoverNodes(null);
			}
		}.start();		
	}
	
	// Blocks on the modal dialog until the user closes it, then stops discovery on a background
	// thread using the link option chosen in the dialog.
	private void finishLinking(InsteonLinkingDialog ild){		
		ild.setModal(true);
		ild.showAtCenter(0,0);
		final UDProxyDevice dev = UDControlPoint.firstDevice;			
		if (dev == null || !dev.isCommunicatable()) return;
		// Read after the modal dialog returns, so it reflects the user's choice.
		final char linkOption = ild.getLinkOption();		
		new Thread(){
			public void run() {
				dev.cancelNodesDiscovery(linkOption);
			}
		}.start();		
	}

	// On a background thread, asks for the new device's details and adds it to the first device;
	// checkWarning is not read here.
	private void addDevices(boolean checkWarning){
		final UDProxyDevice dev = UDControlPoint.firstDevice;			
		if (dev == null || !dev.isCommunicatable()) return;
		
		new Thread(){
			public void run() {
				InsteonAddDialog addDialog  = new InsteonAddDialog(UDDashboard.this);				
				addDialog.setModal(true);
				addDialog.showAtCenter(0,0);
				
				// Cancelling the dialog, or leaving the address empty, adds nothing.
				if (!addDialog.isOk()) return;


				String newNodeAddress = addDialog.getAddress();
				String name = addDialog.getName();				
				String familyId = addDialog.getDeviceType();

				
				if (newNodeAddress == null || newNodeAddress.equals("")) return;
				// The address is normalized for the chosen device family; a null result means it
				// could not be formatted and is reported as error 7000.
				newNodeAddress = InsteonOps.formatNodeAddress(newNodeAddress, familyId);
				if (newNodeAddress == null) {
					Errors.showError(7000, null);
					return;
				}
			
				dev.addNode(newNodeAddress, name, familyId, addDialog.getLinkOption());
			}
		}.start();
	}
	
	public void addDevice() {
		addDevices(false);
	}

	public void linkDevices() {
		linkDevices(false);		
	}
	
	public ScenePanel getScenePanel(UDGroup scene){
		return new InsteonScenePanel(this, scene);
	}
		
	/** 
	 * <p>Records the primary node of every device by Insteon address and
	 * links the other nodes of that device to it.</p> 
	 */	
	public void setPrimaryNodes(UDProxyDevice device){		
		
		// First pass: the first primary node seen for each Insteon address wins, and later
		// duplicates are ignored.
		if (primaryNodes == null) primaryNodes = new Hashtable<String, UDNode>(); 
		for (Enumeration e = device.nodes.elements(); e.hasMoreElements(); ) {
			UDNode node = (UDNode) e.nextElement();
			if (node.isDevicePrimaryNode() ) {
				if (primaryNodes.get(InsteonOps.getInsteonAddress(node.address, false)) == null) {
					primaryNodes.put(InsteonOps.getInsteonAddress(node.address, false), node);
				} 
			}
		}
		
		// Second pass, run after the table is complete: each non-primary node is pointed at the
		// primary node with the same Insteon address. Nodes with no primary stay unlinked.
		for (Enumeration e = device.nodes.elements(); e.hasMoreElements(); ) {
			UDNode node = (UDNode) e.nextElement();
			
			
			if (node.isDevicePrimaryNode() ) continue;
			
			UDNode primaryNode = primaryNodes.get(InsteonOps.getInsteonAddress(node.address, false));
			if (primaryNode == null) continue;
			
			node.setPrimaryNode(primaryNode.address);
		}	
		
	}
	/** 
	 * <p>Records a single node as a primary node or links it to its primary node.</p> 
	 */	
	public void setPrimaryNode(UDProxyDevice device, UDNode node){		
		// Unlike setPrimaryNodes, here a primary node replaces any existing entry for its address.
		if (primaryNodes == null) return ;
		if (node.isDevicePrimaryNode()) {
			primaryNodes.put(InsteonOps.getInsteonAddress(node.address, false), node);			
		} else {
			UDNode primaryNode = primaryNodes.get(InsteonOps.getInsteonAddress(node.address, false));
			if (primaryNode == null) return ;
			node.setPrimaryNode(primaryNode.address);			
		}
	}
	
	// A drop into a scene is allowed only when the first device is reachable, knows the node, and
	// the node is enabled.
	public boolean validateMove(DbDeviceNode devNode, DbSceneNode sceneNode) {
        final UDProxyDevice planetDevice = UDControlPoint.firstDevice;      
        if (planetDevice==null || !planetDevice.isCommunicatable()) return false;
        UDNode node = planetDevice.getNode(devNode.id);
        if (node == null) return false;
		return node.isEnabled;
	}
	
	public String getMoveNodeMessage(UDTreeNodeBase node, char nodeToBeDropped, char fromNode) {
		String from = null;
		
		if (nodeToBeDropped == '\u0010') {
			from = "<b><font color=\"red\">Controller</font></b>";
		} else if (nodeToBeDropped == '\uffef') {
			from = "<b><font color=\"green\">Responder</font></b>";
		}
		
		if (from == null) return null;		
		return InsteonNLS.getMoveNodeMessage(node.name, from, fromNode);
	}
	
	public NodeMovePopup getMoveDialog(DbDropNodesInfo nodes) {
		if (nodes == null || nodes.size() == 0) return null;
		
		final UDProxyDevice planetDevice = UDControlPoint.firstDevice;	
		if (planetDevice==null || !planetDevice.isCommunicatable()) return null;
		
		for (int i=0; i<nodes.size(); i++) {
			DbDropNodesInfo.DropNodeInfo info = nodes.getDropNode(i);
			if (info.getDropFlag() == DbDropNodesInfo.NO_DROP_FLAG) continue;
			
			UDNode n = null;
			boolean allowed = true;
			
			UDTreeNodeBase d = info.getSelectedNode();
			
			n = planetDevice.getNode(d.id);			
			if (n == null) {
				info.setDropFlag(DbDropNodesInfo.NO_DROP_FLAG);
				continue;
			}
			
			// Nodes outside the default family are accepted as responders without further checks.
			if (!n.isDefaultFamilyId()) {
				info.setDropFlag('\uffef');
				continue;
			}
			
			// Non-controller nodes become responders unless a node already in the target shares
			// the address minus its last character. For example, address "ABC1" gives prefix
			// "ABC", which matches a target child "ABC2".
			if (InsteonOps.isInsteonController(n)  == false) {
				String firstAddress = n.address.substring(0, n.address.length()-1);	
				
				allowed = true;
				if (InsteonOps.isIRLincTx(n) 
					|| InsteonOps.isMorningLinc(n) ) {
					//IRLinc and Morning Linc.
					allowed = true;
				} else { 
					for(Enumeration ke = nodes.getDropTarget().children(); ke.hasMoreElements(); ) {					
						UDTreeNode tn = (UDTreeNode) ke.nextElement();
						if (tn.id.startsWith(firstAddress)) {
							String message = InsteonNLS.noButtonsFromTheSameControLinc(InsteonNLS.getDeviceDescription(n.type)); 
							MessagePopup.showError(DbUI.getWindow(), message, true);
							info.setDropFlag(DbDropNodesInfo.NO_DROP_FLAG);					
							allowed = false;
							break;
						}					
					}
				}
				if (allowed) {
					info.setDropFlag('\uffef');
				}
				continue;
			}
			
			// For these multi-button devices (bridges excluded), the drop is rejected if a target
			// child shares the address prefix. Any other still-accepted dropped node with the same
			// prefix is also rejected, so only one button of the device goes in per drop.
			if ((InsteonOps.isControLinc(n) 
					|| InsteonOps.isMotionSensor(n) 
					|| InsteonOps.isTriggerLinc(n)
					|| InsteonOps.isKPLTimer(n))
				
					&& !InsteonOps.isInsteonBridge(n)							
					) {
				String firstAddress = n.address.substring(0, n.address.length()-1);
				
				allowed = true;
				for(Enumeration ke = nodes.getDropTarget().children(); ke.hasMoreElements(); ) {					
					UDTreeNode tn = (UDTreeNode) ke.nextElement();
					if (tn.id.startsWith(firstAddress)) {
						String message = InsteonNLS.noButtonsFromTheSameControLinc(InsteonNLS.getDeviceDescription(n.type)); 
						MessagePopup.showError(DbUI.getWindow(), message, true);
						info.setDropFlag(DbDropNodesInfo.NO_DROP_FLAG);					
						break;
					}					
				}
				//check if the group is multiple drops.
				for (int j=0; j<nodes.size(); j++) {
					DbDropNodesInfo.DropNodeInfo info0 = nodes.getDropNode(j);
					if (info == info0 || info0.getDropFlag() == DbDropNodesInfo.NO_DROP_FLAG) continue;
					
					UDTreeNodeBase d0 = info0.getSelectedNode();
					if (d0.id.startsWith(firstAddress)) {
						String message = InsteonNLS.noButtonsFromTheSameControLinc(InsteonNLS.getDeviceDescription(n.type)); 
						MessagePopup.showError(DbUI.getWindow(), message, true);
						// The other entry is flagged, not info itself, so the entry examined first
						// keeps its place.
						info0.setDropFlag(DbDropNodesInfo.NO_DROP_FLAG);					
						break;
					}
				}
			}
			
			if (info.getDropFlag() == DbDropNodesInfo.NO_DROP_FLAG) continue;
			
			
			// A node that is not yet master of a scene becomes a controller only if it is one of
			// the listed controller-type devices; other nodes keep the flag set earlier.
			UDGroup m = UDControlPoint.getGroupWhereNodeIsMaster(d.id, planetDevice);
			if (m == null) {				
				
				if (InsteonOps.isControLinc(n) 
				|| InsteonOps.isIOInput(n)
				|| InsteonOps.isMotionSensor(n)				
				|| InsteonOps.isTriggerLinc(n)) {
					info.setDropFlag('\u0010');
				}
				
			} else {
				// If the node already masters another scene, controller-only devices are refused.
				// Other devices may proceed after the user confirms, and then join as responders.
				boolean replaceable = !InsteonOps.isControllerOnly(n);
				StringBuffer sb = NLS.alreadyAMaster(d.name, m.name, replaceable);
				if (!replaceable) {
					MessagePopup.showError(DbUI.getWindow(), sb.toString(), true);
					info.setDropFlag(DbDropNodesInfo.NO_DROP_FLAG);
					continue;
				}
				
				if (MessagePopup.showConfirm(DbUI.getWindow(), sb.toString(), MessagePopup.CONFIRM, true)) {
				} else {
					info.setDropFlag(DbDropNodesInfo.NO_DROP_FLAG);
					continue;
				}
				info.setDropFlag('\uffef');
			}
		}
		
		// Removes repeated selections of the same node id, keeping the first accepted occurrence.
		for (int i=0; i<nodes.size(); i++) {
			DbDropNodesInfo.DropNodeInfo info = nodes.getDropNode(i);
			if (info.getDropFlag() == DbDropNodesInfo.NO_DROP_FLAG) continue;
			
			for (int j=0; j<nodes.size(); j++) {
				DbDropNodesInfo.DropNodeInfo info0 = nodes.getDropNode(j);
				if (info0.getDropFlag() == DbDropNodesInfo.NO_DROP_FLAG  
						|| info == info0) continue;
				if (info.getSelectedNode().id.equals(info0.getSelectedNode().id)) {										
					info0.setDropFlag(DbDropNodesInfo.NO_DROP_FLAG);
				}				
			}
		}
		
		// Collects the accepted entries and notes whether any of them is battery powered.
		DbDropNodesInfo cnodes = new DbDropNodesInfo(nodes.getDropTarget());
		boolean battery = false;
		for (int i=0; i<nodes.size(); i++) {
			DbDropNodesInfo.DropNodeInfo info = nodes.getDropNode(i);
			if (info.getDropFlag() == DbDropNodesInfo.NO_DROP_FLAG) continue;
			UDNode n = planetDevice.getNode(info.getSelectedNode().id);		
			cnodes.addDropNode(info);
			battery |= InsteonOps.isBatteryPoweredDevice(n);
		}
		
		if (cnodes.size() == 0) return null;
		
		// Battery devices in the drop trigger the communications-mode prompt when batch mode is
		// off and battery write mode is on. Otherwise, the scene's existing members are checked
		// under the same conditions.
		if (battery && !inBatchMode() && inBatteryDeviceWriteMode()) {
			if (MessagePopup.showConfirm(DbUI.getWindow(),
					"<html><b>One or more of your battery powered devices need to be put in communications mode<br>" +
        	"to complete this operation.</b><br>" +	        	
        	"<br><b>Door Sensor<br>" +
        	"&nbsp; &nbsp; Press and hold the <font color=\"red\">Set</font> Button on the side of the Door Sensor<br>" +
        	"&nbsp; &nbsp; until the LED starts flashing green (takes about 3 seconds)</b><br>"+
        	"<br><b>RemoteLinc 2<br>" +
        	"&nbsp; &nbsp; Ensure the on/off switch is in the On position.<br>" +
        	"&nbsp; &nbsp; Press and hold the <font color=\"red\">Set</font> Button at the base of the RemoteLinc2<br>" +
        	"&nbsp; &nbsp; until the LED starts flashing green (takes about 3 seconds)</b><br>" +
        	"<br><b>RemoteLinc<br>" +
        	"&nbsp; &nbsp; Simultaneously press and hold the <font color=\"red\">Dim & Bright</font> buttons on the RemoteLinc<br>" +
        	"&nbsp; &nbsp; until the LED starts flashing (takes about 10 seconds)</b><br>" +
        	"<br><b>Motion Sensor or Open/Close Sensor<br>" +
        	"&nbsp; &nbsp; Click and hold the <font color=\"red\">Set</font> button until the light starts flashing (takes about 5 seconds)</b>" +
        	"<br><br><b>Click <font color=\"red\">Ok</font> when complete</html>",
    		MessagePopup.CONFIRM, true)==false) return null;											
		} else {
			if (!validateGroupMembers(planetDevice, nodes.getDropTarget())) return null;
		}
		InsteonMovePopup mp = new InsteonMovePopup();				
		mp.refresh(cnodes);
		return mp;
	}

	// Looks up the scene group and prompts once if any of this device's members is battery powered
	// under the same mode conditions; an unknown scene returns false.
	private boolean validateGroupMembers(UDProxyDevice planetDevice, UDTreeNodeBase scene) {
		UDGroup g = UDControlPoint.groups.get(scene.id);
		if (g == null) return false;
		Set members = g.deviceNodes.get(planetDevice);			
		for(Iterator mi = members.iterator(); mi.hasNext(); ) {
			String address = (String)mi.next();
			UDNode node = planetDevice.getNode(address);
			if (node == null) continue;
			if (InsteonOps.isBatteryPoweredDevice(node) && !inBatchMode() && inBatteryDeviceWriteMode()) {
				return batteryPoweredDevicePopup();
			}									
		}
		return true;
	}
	
	
	// Batch mode requires a first device that passes both is28Compliant and isIsyPro.
	public boolean supportsBatchMode() {
		if (UDControlPoint.firstDevice == null
			|| !UDControlPoint.firstDevice.is28Compliant() 
			|| !UDControlPoint.firstDevice.isIsyPro()) 
				return false;
		return true;
	}
	
	// Returns the user's answer to the communications-mode instructions, which are shown as a
	// warning.
	private boolean batteryPoweredDevicePopup(){
		return MessagePopup.showConfirm(DbUI.getWindow(),
				"<html><b>One or more of your battery powered devices need to be put in communications mode<br>" +
        	"to complete this operation.</b><br>" +	        	
        	"<br><b>Door Sensor<br>" +
        	"&nbsp; &nbsp; Press and hold the <font color=\"red\">Set</font> Button on the side of the Door Sensor<br>" +
        	"&nbsp; &nbsp; until the LED starts flashing green (takes about 3 seconds)</b><br>"+
        	"<br><b>RemoteLinc 2<br>" +
        	"&nbsp; &nbsp; Ensure the on/off switch is in the On position.<br>" +
        	"&nbsp; &nbsp; Press and hold the <font color=\"red\">Set</font> Button at the base of the RemoteLinc2<br>" +
        	"&nbsp; &nbsp; until the LED starts flashing green (takes about 3 seconds)</b><br>" +
        	"<br><b>RemoteLinc<br>" +
        	"&nbsp; &nbsp; Simultaneously press and hold the <font color=\"red\">Dim & Bright</font> buttons on the RemoteLinc<br>" +
        	"&nbsp; &nbsp; until the LED starts flashing (takes about 10 seconds)</b><br>" +
        	"<br><b>Motion Sensor or Open/Close Sensor<br>" +
        	"&nbsp; &nbsp; Click and hold the <font color=\"red\">Set</font> button until the light starts flashing (takes about 5 seconds)</b>" +
        	"<br><br><b>Click <font color=\"red\">Ok</font> when complete</html>",
    		MessagePopup.WARNING, true);		
	}
	
	// Returns null when the first device is missing or unreachable.
	public ScenePropertiesBase getSceneProperties(UDTreeNodeBase scene){
		final UDProxyDevice planetDevice = UDControlPoint.firstDevice;	
		if (planetDevice==null || !planetDevice.isCommunicatable()) return null;
		
		return new InsteonSceneProperties(planetDevice, scene);
	}

}
