/*
 * A Z-Wave device-family driver for the client UI: it answers the tree, view, label and
 * trigger-catalog queries the base product driver asks for Z-Wave nodes. It builds the node popup
 * submenu and the top-level Z-Wave menu, then turns the action commands those menus carry back
 * into web-service requests through the shared uzw helper. The uzw object is built once in the
 * constructor and holds the node-type table, trigger catalog, value cache and request processor
 * that nearly every method reads. Requests that may block run on plain threads, and dialog or
 * cache updates are posted back to the Swing event thread.
 */
package com.telrenix.ui.driver.zwave;

import com.nanoxml.XMLElement;
import com.telrenix.common.properties.UDPropertyFactory;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.UDMenuSystem;
import com.telrenix.ui.UPnPClientApplet;
import com.telrenix.ui.d2d.UDTriggerCatalog;
import com.telrenix.ui.d2d.UDTriggerCatalogEntry;
import com.telrenix.ui.driver.UDProductDriver;
import com.telrenix.ui.tree.UDTreeNode;
import com.telrenix.ui.tree.UDTreeNodeBase;
import com.telrenix.ui.views.AbstractView;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;


/**
 * Registered under family id myFamilyId, which is passed to the superclass constructor; every
 * Z-Wave query the base driver routes here is answered through the single uzw instance.
 */
public class ZWaveProductDriver extends UDProductDriver {
	/**
	 * Lazily filled by getInstance; the public constructor does not set it, so an instance built
	 * directly is not the one getInstance returns.
	 */
	private static ZWaveProductDriver myInstance;
	static final String myFamilyId="4";
	static final String locationViewName = "ZWave Location View";
	ZWaveLocationView locationView;
	Map<String,ZWaveLocationView> locViews;
	/**
	 * Final and assigned once in the constructor; the other methods assume it is non-null and
	 * reach its node types, values, trigger catalog and request processor through it.
	 */
	private final UZW uzw;
	/**
	 * Returned by getDeviceMenu and rebuilt in place by refreshDeviceMenuItems, so callers that
	 * hold this reference see the latest items.
	 */
	JMenu zwaveMenu; 
	/**
	 * Created on the first firmware-upload action and then reused, so the dialog keeps its state
	 * between openings.
	 */
	private ZWaveFirmwareUploader firmwareUploader;

	/**
	 * Synchronized so two threads calling at once cannot each see null and build two drivers.
	 */
	public static synchronized ZWaveProductDriver getInstance() {
		if (myInstance == null) myInstance = new ZWaveProductDriver();
		return myInstance;
	}
	/**
	 * Step order matters: the dialogs and containers come first, then uzw, and only then the
	 * registrations that read uzw's fields.
	 */
	public ZWaveProductDriver() {
		super(myFamilyId);

		//dialogs
		new AddDeviceDialog("Add a device to the Z-Wave network", "2");
		new AddDeviceDialog("Shift Z-Wave Primary from ISY to another Controller", "4");
		new AddDeviceDialog("Z-Wave Learn Mode", "5");
		
		new ExcludeDeviceDialog("Exclude a device from the Z-Wave network");
		
		locViews = new HashMap<String,ZWaveLocationView>();
		zwaveMenu = new JMenu("Z-Wave");
		
		// Bound to the first discovered control-point device, the same device isModuleSupported
		// checks.
		uzw = new UZW(this, UDControlPoint.firstDevice);
		
		// Lets the base driver open property dialogs through uzw's manager.
		registerPropertiesDialogManager(uzw.propertiesDialogMgr);
		
		// Events tagged "UDIZWaveWebServices" go to the shared event processor, and the next line
		// adds uzw.values as its listener, so incoming events reach the value cache.
		UDControlPoint.getInstance().registerEventProcessor("UDIZWaveWebServices", ZWaveEventProcessor.getInstance());
		ZWaveEventProcessor.getInstance().addEventListener(uzw.values);
		
		
	}
	
	@Override
	public void loadTriggerCatalog() {
		// Replaces any existing catalog with a new one built over uzw; getTriggerCatalog also
		// calls this when the field is still null.
		uzw.triggerCat = new ZWaveTriggerCatalog(uzw);
	}

	@Override
	public void onTriggersLoaded() {
		// Node info is fetched only when the first device reports Z-Wave as enabled, so a
		// controller without Z-Wave triggers no request.
		if (isModuleSupported())
			uzw.webServiceProcessor.getAllNodeInfo();
		
	}


		

	@Override
	public void onNodeSupportedTypeInfoChanged (UDProxyDevice device, String nodeAddr) {
		// Posted to the event thread so the cache is cleared on the same thread that paints views
		// from it; nodeAddr is captured by the anonymous Runnable.
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				uzw.values.clearNodeInfo(nodeAddr);
			} 
		});
	}
	@Override
	public boolean isModuleSupported() {
		return UDControlPoint.firstDevice.getProductInfo().isZWaveEnabled();
	}

	@Override
	public void onDiscoveringNodes(UDProxyDevice device, String nodeAddr, Integer status) {
		
	}
	
	@Override
	public void onNodeDiscoveryStopped(UDProxyDevice device, String node, Integer reason) {
		
	}



	@Override
	public String getFormattedDeviceAddress(UDNode node) {
		// A null node gives an empty string instead of failing, and the raw address is shown with
		// no extra formatting.
		return node==null?"":node.address;
	}

	/**
	 * Progress dialog for include, shift-primary and learn mode; its only button is Cancel, and
	 * pressing it stops any add or remove in progress.
	 */
	class AddDeviceDialog extends ZWaveLinkProgressDialog {
		String cancelName = "Cancel";
		/**
		 * Field initializers run after super(mode) returns and before the constructor body, so
		 * cancelButton and title are ready when initDialog uses them below.
		 */
		JButton cancelButton = createButton(cancelName);

		String title = "Device Discovery";
		
		/**
		 * Marks the Cancel button as pending (or not) through the superclass helper.
		 */
		public void setClosePending(boolean pending) {
			setPending(cancelButton, pending);
		}
	
		public AddDeviceDialog(String text, String mode) {
			super(mode);
			
			final JButton[] options = {cancelButton};

			StringBuilder s = new StringBuilder();
			
			// The caller's text is placed inside HTML tags as it is, so any markup in it is
			// rendered by the label.
			s.append("<html><center><b>").append(text).append("</b><br></center></html>");

			initDialog(title, s.toString(), options);
		}
		
		@Override
		public void onAction(String action, JButton button, ActionEvent e) {
			// Every action, whatever its name or button, sends StopIncludeExclude with no body.
			uzw.webServiceProcessor.submitSimpleRequest("StopIncludeExclude", null);
		}
		
		
	}


	/**
	 * Same layout as AddDeviceDialog, but with a fixed mode passed to the superclass and the
	 * exclusion title.
	 */
	class ExcludeDeviceDialog extends ZWaveLinkProgressDialog {
		String cancelName = "Cancel";
		JButton cancelButton = createButton(cancelName);

		String title = "Exclude Devices";
		
		public void setClosePending(boolean pending) {
			setPending(cancelButton, pending);
		}
	
		
		public ExcludeDeviceDialog(String text) {
			super("3");
			
			final JButton[] options = {cancelButton};

			StringBuilder s = new StringBuilder();
			
			s.append("<html><center><b>").append(text).append("</b><br></center></html>");

			initDialog(title, s.toString(), options);
		}
		
		@Override
		public void onAction(String action, JButton button, ActionEvent e) {
			// Cancelling an exclusion uses the same StopIncludeExclude request as cancelling an
			// inclusion.
			uzw.webServiceProcessor.submitSimpleRequest("StopIncludeExclude", null);
		}
		
		
	}

	

	@Override
	public String getProductType(UDNode node) {
		return node.type;
	}

	@Override
	public String getReadableProductType(UDNode node) {
		// Uses the node-type table's display name when one is known, and falls back to the node's
		// own readable type when getEntry returns null.
		ZWaveNodeTypeEntry entry = uzw.nodeType.getEntry(node);
		
		return entry == null ? node.typeReadable : entry.name;
	}

	@Override
	public String getStatus(UDNode node) {
		return null;
	}

	@Override
	public boolean isController(UDNode node) {
		
		return false;
	}

	@Override
	public boolean isResponder(UDNode node) {
		
		return false;
	}

	/**
	 * Returns the type entry's icon; if the lookup or reading the icon throws, for example when
	 * getEntry returns null, the generic responder icon is used.
	 */
	@Override
	public ImageIcon getNodeIcon(UDNode node, Component c) {
		
		try {
			ZWaveNodeTypeEntry entry = uzw.nodeType.getEntry(node);
			
			return entry.icon;
		} catch (Exception ex) {
		}
		return GUISystem.nodeRspIcon;
	}
	

	/**
	 * Synchronized on the driver; a failed or null type lookup falls through to the node-type
	 * table's generic location view.
	 */
	@Override
	public synchronized AbstractView getLocationView(UDNode node) {
		try {
			ZWaveNodeTypeEntry entry = uzw.nodeType.getEntry(node);
			return entry.locationView;
		} catch (Exception ex) {
		}

		return uzw.nodeType.getGenericLocationView();
	}
	
	@Override
	public void addAllViews(Hashtable<String, AbstractView> views, UDProxyDevice device) {
		// All view registration is handed to the node-type table, which adds its views to the
		// shared map for this device.
		uzw.nodeType.addAllViews(views, device);
	}
	

	@Override
	public
	UDTriggerCatalogEntry getCatalogEntry(UDNode node) {
		// Goes through getTriggerCatalog so the catalog is created first if it has not been loaded
		// yet.
		return getTriggerCatalog(node).getCatalogEntry(node);
	}


	@Override
	public UDTriggerCatalog getTriggerCatalog(UDNode node) {
		// With this guard, catalog lookups still work if a caller asks before loadTriggerCatalog
		// has run.
		if (uzw.triggerCat == null) loadTriggerCatalog(); //just in case loadTriggerCatalog isn't called first
		return uzw.triggerCat;
	}

	@Override
	public String getDeviceDescription(UDNode node) {
		ZWaveNodeTypeEntry entry = uzw.nodeType.getEntry(node);
		return entry == null ? node.typeReadable : entry.name;
	}

	@Override
	public String getLabel(UDNode node, UDControl control, Object value) {
		return getLabel(node, control.name, value);
	}
	
	@Override
	public String getLabel(UDNode node, String controlName, Object value) {
		
		// A null value and an empty string both give "" without calling the formatter; any other
		// value is turned into a string and formatted for this node and control, and the text with
		// its unit is returned.
		String sVal = value==null?null:value.toString();
		
		if(sVal == null || sVal.length() == 0)
			return "";
		
		return uzw.actionValue.formatValue(node, controlName, sVal).fmtValUom;
	}
	/**
	 * Adds one "Z-Wave" submenu to the node popup; each item's action command comes back through
	 * the listener to onNodeMenuAction, so the command strings here must match the ones tested
	 * there.
	 */
	@Override
	public void addNodeMenuItems(UDTreeNodeBase node, JPopupMenu menu,
			ActionListener al) {
		JMenu configMenu = new JMenu("Z-Wave");
		
		JMenuItem configItem = new JMenuItem("Set Configuration Parameter");
		configItem.setActionCommand("ZWAVE:QUICK:CONFIG");
		configItem.setIcon(GUISystem.nodeConfigIcon);
		configItem.addActionListener(al);
		configMenu.add(configItem);

		JMenuItem synchronizeItem = new JMenuItem("Synchronize");
		synchronizeItem.setActionCommand("ZWAVE:LINK:SYNC:FULL");
		synchronizeItem.setIcon(GUISystem.synchronizeIcon);
		synchronizeItem.addActionListener(al);
		configMenu.add(synchronizeItem);

		
		JMenuItem repairLinksItem = new JMenuItem("Repair Links");
		repairLinksItem.setActionCommand("ZWAVE:REPAIR:NODE");
		repairLinksItem.setIcon(GUISystem.restoreDeviceIcon);
		repairLinksItem.addActionListener(al);
		configMenu.add(repairLinksItem);

		JMenuItem removeFailedItem = new JMenuItem("Remove Failed Node");
		removeFailedItem.setActionCommand("ZWAVE:REMOVE:FAILED:NODE");
		removeFailedItem.setIcon(GUISystem.removeIcon);
		removeFailedItem.addActionListener(al);
		configMenu.add(removeFailedItem);
		
		JMenuItem dumpNodeItem = new JMenuItem("Show Node Details in Event Viewer");
		dumpNodeItem.setActionCommand("ZWAVE:DUMP:NODE");
		dumpNodeItem.setIcon(GUISystem.eventViewerIcon);
		dumpNodeItem.addActionListener(al);
		configMenu.add(dumpNodeItem);

		
		
		menu.add(configMenu);
	}

	@Override
	public void addNodeOtherMenuItems(UDTreeNodeBase node, JPopupMenu menu,
			ActionListener al) {

	}

	/**
	 * The <id> body is built before the tests and shared by every request below; the quick-config
	 * branch does not use it. Returns true for the five Z-Wave commands and false for any other,
	 * so other handlers can try them.
	 */
	@Override
	public boolean onNodeMenuAction(String action, UDTreeNode node) {
		StringBuffer body = new StringBuffer();
		body.append("<id>").append(node.id).append("</id>");
		
		if(action.equals("ZWAVE:LINK:SYNC:FULL")) {
			uzw.webServiceProcessor.submitSimpleRequest("SyncFull", body);
			return true;
		}
		if(action.equals("ZWAVE:REMOVE:FAILED:NODE")) { 
			StringBuilder msg = new StringBuilder();

			msg.append("<html><center><br>Z-Wave nodes are normally removed from Z-Wave network by excluding them.<br>");
			msg.append("<br>This method is used to remove a node that is no longer<br>");
			msg.append("responding to the Z-Wave network.<br>");
			msg.append("<br>Would you like to proceed with removing <font color='RED'>").append(node.name).append("</font>");
			msg.append("?<br><br></b></center>");

			// The removal request is sent only if the user confirms, but true is returned either
			// way because the command was handled.
			if(UDGuiUtil.verifyAction(msg.toString(), "Z-Wave Remove Failed Node"))
				uzw.webServiceProcessor.submitSimpleRequest("RemoveFailedNode", body);
			return true;
		}
		
		if(action.equals("ZWAVE:QUICK:CONFIG")) {
			// Opens the configuration dialog for the model node that the tree node's device holds
			// under the same id.
			new ZWaveQuickConfigDialog(uzw, node.device.getNode(node.id));
			return true;
		} 
		if(action.equals("ZWAVE:REPAIR:NODE")) {
			uzw.webServiceProcessor.submitRequest("RepairLinks", body);
			return true;
		}
		
		if(action.equals("ZWAVE:DUMP:NODE")) {
			uzw.webServiceProcessor.submitSimpleRequest("DumpNode", body);
			return true;
		}
		return false;
	}


	@Override
	public JMenu getDeviceMenu() {
		return zwaveMenu;
	}

	
	/**
	 * Throws away all items and rebuilds the menu from the dongle's current state, so this must be
	 * called again after connection, primary role, key protection or antenna change for the menu
	 * to match.
	 */
	@Override
	public void refreshDeviceMenuItems(UDMenuSystem menuSystem) {

		zwaveMenu.removeAll();
		zwaveMenu.setMnemonic(KeyEvent.VK_Z);

		JMenuItem jMenuItem; 
		JMenu jMenu;
		
		JMenu jMenuAdvanced;
		
		// With no dongle response, the menu shows only the error line and the firmware upgrade
		// item, and the method returns before any other item is added.
		if(!uzw.values.getDongle().isConnected()) {
			jMenuItem = new JMenuItem("Z-Wave dongle not responding");
			jMenuItem.setIcon(GUISystem.errorIcon);
			zwaveMenu.add(jMenuItem);
			
			jMenuItem = new JMenuItem("Upgrade Z-Wave Firmware");
			jMenuItem.setActionCommand("ZWAVE:FWUPGRADE");
			jMenuItem.setIcon(GUISystem.firmUpgradeIcon);
			jMenuItem.addActionListener(menuSystem);
			zwaveMenu.add(jMenuItem);


			return;
		}
		
		// Include, exclude and shift-primary are offered only while the dongle is the primary
		// controller; learn mode below is always offered.
		if(uzw.values.getDongle().isPrimary()) {
			jMenuItem = new JMenuItem("Add/Include a Z-Wave Device");
			jMenuItem.setActionCommand("ZWAVE:LINK:INCLUDE");
			jMenuItem.setIcon(GUISystem.deviceAddIcon);
			jMenuItem.addActionListener(menuSystem);
			zwaveMenu.add(jMenuItem);
			
			jMenuItem = new JMenuItem("Remove/Exclude a Z-Wave Device");
			jMenuItem.setActionCommand("ZWAVE:LINK:EXCLUDE");
			jMenuItem.setIcon(GUISystem.deviceRemoveIcon);
			jMenuItem.addActionListener(menuSystem);
			zwaveMenu.add(jMenuItem);
			
			jMenuItem = new JMenuItem("Shift Primary to another Controller");
			jMenuItem.setActionCommand("ZWAVE:SEND:PRIMARY");
			jMenuItem.setIcon(GUISystem.replicateSendIcon);
			jMenuItem.addActionListener(menuSystem);
			zwaveMenu.add(jMenuItem);
		} 
		jMenuItem = new JMenuItem("Receive (Learn Mode)");
		jMenuItem.setActionCommand("ZWAVE:LEARNMODE");
		jMenuItem.setIcon(GUISystem.replicateRecvIcon);
		jMenuItem.addActionListener(menuSystem);
		zwaveMenu.add(jMenuItem);
		
		if(uzw.values.getDongle().isPrimary()) {
			// Read once, so the submenu icon and the check mark on the two choices agree; the
			// current choice gets enabledIcon.
			boolean isNetworkKeyProtected = uzw.values.getDongle().isNetworkKeyProtected();

			jMenu = new JMenu("Z-Wave Secure Devices");
			jMenu.setIcon(isNetworkKeyProtected ? GUISystem.protectedIcon : GUISystem.unprotectedIcon);
			
			jMenuItem = new JMenuItem("Allow secure devices to be included (Sends secret keys when securely adding devices to the Z-Wave network)");
			jMenuItem.setActionCommand("ZWAVE:KEY:UNPROTECT");
			jMenuItem.addActionListener(menuSystem);
			if(!isNetworkKeyProtected) jMenuItem.setIcon(GUISystem.enabledIcon);

			jMenu.add(jMenuItem);
			
			jMenuItem = new JMenuItem("Do not allow secure devices to be included (Use this option after you have included all of your secure devices)");
			jMenuItem.setActionCommand("ZWAVE:KEY:PROTECT");
			jMenuItem.addActionListener(menuSystem);
			if(isNetworkKeyProtected) jMenuItem.setIcon(GUISystem.enabledIcon);
			jMenu.add(jMenuItem);

			jMenu.addSeparator();

			jMenuItem = new JMenuItem("Help");
			jMenuItem.setActionCommand("ZWAVE:KEY:HELP");
			jMenuItem.addActionListener(menuSystem);
			jMenuItem.setIcon(GUISystem.helpIcon);
			jMenu.add(jMenuItem);
			zwaveMenu.add(jMenu);

		}

		jMenu = new JMenu("Tools");
		jMenu.setIcon(GUISystem.toolsIcon);
		
		// Heal and Repair Links need a primary dongle and a network that is not empty;
		// onDeviceMenuAction checks the same conditions again for heal.
		if(uzw.values.getDongle().isPrimary() && !uzw.values.getDongle().isNetworkEmpty()) {
			jMenuItem = new JMenuItem("Heal Z-Wave Network");
			jMenuItem.setActionCommand("ZWAVE:HEAL:NETWORK");
			jMenuItem.setIcon(GUISystem.healNetworkIcon);
			jMenuItem.addActionListener(menuSystem);
			jMenu.add(jMenuItem);
			
			jMenuItem = new JMenuItem("Repair Links");
			jMenuItem.setActionCommand("ZWAVE:REPAIR");
			jMenuItem.setIcon(GUISystem.restoreDeviceIcon);
			jMenuItem.addActionListener(menuSystem);
			jMenu.add(jMenuItem);
		}
		
		JMenu synchronizeMenu = new JMenu("Synchronize Nodes");
		synchronizeMenu.setIcon(GUISystem.synchronizeIcon);
		
		
		jMenuItem = new JMenuItem("New & Deleted");
		jMenuItem.setActionCommand("ZWAVE:LINK:SYNC");
		jMenuItem.setIcon(GUISystem.synchronizeSomeIcon);
		jMenuItem.addActionListener(menuSystem);
		synchronizeMenu.add(jMenuItem);

		jMenuItem = new JMenuItem("All");
		jMenuItem.setActionCommand("ZWAVE:LINK:SYNC:FULL");
		jMenuItem.setIcon(GUISystem.synchronizeAllIcon);
		jMenuItem.addActionListener(menuSystem);
		synchronizeMenu.add(jMenuItem);
		
		jMenu.add(synchronizeMenu);

		zwaveMenu.add(jMenu);
		

		jMenuAdvanced = new JMenu("Advanced");
		
		jMenuAdvanced.setIcon(GUISystem.advancedIcon);
		
		jMenuItem = new JMenuItem("Stop Adding or Removing a Z-Wave Device");
		jMenuItem.setActionCommand("ZWAVE:LINK:STOP");
		jMenuItem.setIcon(GUISystem.stopIcon);
		jMenuItem.addActionListener(menuSystem);
		jMenuAdvanced.add(jMenuItem);
		
		jMenuItem = new JMenuItem("Factory Reset Z-Wave dongle");
		jMenuItem.setActionCommand("ZWAVE:FRESET");
		jMenuItem.setIcon(GUISystem.factoryResetIcon);
		jMenuItem.addActionListener(menuSystem);
		jMenuAdvanced.add(jMenuItem);

		
		JMenu jMenuAntenna = new JMenu("Select Z-Wave Antenna");
		jMenuAntenna.setIcon(GUISystem.antennaIcon);

		jMenuItem = new JMenuItem("Internal Antenna");
		jMenuItem.setActionCommand("ZWAVE:ANT:INTERNAL");
		jMenuItem.addActionListener(menuSystem);
		// Only one antenna item gets the enabled icon, based on the dongle's isExternalAntenna
		// flag.
		if(!uzw.values.getDongle().isExternalAntenna()) jMenuItem.setIcon(GUISystem.enabledIcon);
		jMenuAntenna.add(jMenuItem);
		
		jMenuItem = new JMenuItem("External Antenna");
		jMenuItem.setActionCommand("ZWAVE:ANT:EXTERNAL");
		jMenuItem.addActionListener(menuSystem);
		if(uzw.values.getDongle().isExternalAntenna()) jMenuItem.setIcon(GUISystem.enabledIcon);
		jMenuAntenna.add(jMenuItem);
		
		jMenuAdvanced.add(jMenuAntenna);
		
		jMenuItem = new JMenuItem("Upgrade Z-Wave Firmware");
		jMenuItem.setActionCommand("ZWAVE:FWUPGRADE");
		jMenuItem.setIcon(GUISystem.firmUpgradeIcon);
		jMenuItem.addActionListener(menuSystem);
		jMenuAdvanced.add(jMenuItem);
		
		jMenuItem = new JMenuItem("Z-Wave Version");
		jMenuItem.setActionCommand("ZWAVE:VERSION");
		jMenuItem.setIcon(GUISystem.aboutIcon);
		jMenuItem.addActionListener(menuSystem);
		jMenuAdvanced.add(jMenuItem);
		
		// The upload item appears only for extended admin sessions; onDeviceMenuAction checks
		// isAdminExt again before opening the uploader.
		if(UPnPClientApplet.isAdminExt()) {
			jMenuItem = new JMenuItem("Upload Z-Wave Firmware Image");
			jMenuItem.setActionCommand("ZWAVE:FWUPLOAD");
			jMenuItem.setIcon(GUISystem.uploadIcon);
			jMenuItem.addActionListener(menuSystem);
			jMenuAdvanced.add(jMenuItem);
		}

		
		zwaveMenu.add(jMenuAdvanced);
	}

	/**
	 * Matches the action command against each known menu command in turn; each handled command
	 * returns true, and an unknown command falls through to false.
	 */
	@Override
	public boolean onDeviceMenuAction(String action, UDMenuSystem menuSystem) {

		
		if(UPnPClientApplet.isAdminExt() && action.equals("ZWAVE:FWUPLOAD")) {
			if(firmwareUploader == null) firmwareUploader = new ZWaveFirmwareUploader();
			firmwareUploader.showDialog();
		}
		
		if(action.equals("ZWAVE:ANT:INTERNAL")) { 
			StringBuffer body = new StringBuffer();
			// Same web service as the external branch below; only the type value in the body
			// differs.
			body.append("<type>0</type>"); // 0=internal, 1=external
			
			uzw.webServiceProcessor.submitRequest("SetActiveAntenna", body);
			return true;
		}
		if(action.equals("ZWAVE:ANT:EXTERNAL")) {
			
			StringBuffer body = new StringBuffer();
			body.append("<type>1</type>"); // 0=internal, 1=external
			
			uzw.webServiceProcessor.submitRequest("SetActiveAntenna", body);
			return true;
		}
		if(action.equals("ZWAVE:KEY:PROTECT")) {
			uzw.webServiceProcessor.submitRequest("ProtectNetworkKey", null);
			return true;
		}
		if(action.equals("ZWAVE:KEY:UNPROTECT")) {
			uzw.webServiceProcessor.submitRequest("UnprotectNetworkKey", null);
			return true;
		}
		if(action.equals("ZWAVE:REPAIR")) {
			StringBuilder msg = new StringBuilder();
			
			msg.append("<html>For devices that support links, this action removes all of the links<br>");
			msg.append("to devices that are no longer in your Z-Wave network.<br><br>");
			msg.append("In the process of adding and removing devices, it is possible for some<br>");
			msg.append("devices to retain links (associations) to other devices that are no longer<br>");
			msg.append("in your Z-Wave network.  This can cause problems for devices attempting<br>");
			msg.append("to send status or other information to those non-existent devices.<br>");
			msg.append("<br>");
			msg.append("This runs in the background and communicates with most of your<br>");
			msg.append("Z-Wave devices.  To see its progress, open the Event Viewer<br><br>");
			msg.append("<font color='RED'><b>While this is running, other Z-Wave commands<br>(such as turning on a light) may be delayed.<br></b></font>");
			msg.append("<br>Would you like to proceed?<br><br></b></center>");

			// The request is sent only if the user confirms; here it has no body, so it is not
			// tied to one node, unlike the per-node Repair Links in onNodeMenuAction.
			if(UDGuiUtil.verifyAction(msg.toString(), "Repair Links")) 
				uzw.webServiceProcessor.submitRequest("RepairLinks", null);
			return true;
		}
		if(action.equals("ZWAVE:KEY:HELP")) {
			StringBuilder msg = new StringBuilder();
			
			msg.append("<html>When a secure device (such as a door lock) is added to  <br>");
			msg.append("the Z-Wave network, secret keys are sent to that device <br>");
			msg.append("from the ISY.  These keys allow the device and the ISY  <br>");
			msg.append("to communicate securely.  After you have added all of   <br>");
			msg.append("your secure Z-Wave devices, there is no need for the ISY<br>");
			msg.append("to send these secret keys anymore.                      <br>");
			msg.append("                                                        <br>");
			msg.append("As a simple safeguard, you can disallow the ISY from    <br>");
			msg.append("adding additional secure devices, and thus, prevent the <br>");
			msg.append("ISY from sending out the secret keys.  For example, in  <br>");
			msg.append("the off case where both you and your neighbor are adding<br>");
			msg.append("devices to your respective Z-Wave networks at the same  <br>");
			msg.append("time, you won't be able to accidentally securely add any<br>");
			msg.append("of your neighbors devices to your network.              <br>");
			msg.append("                                                        <br>");
			msg.append("If the option to disallow secure inclusion is selected  <br>");
			msg.append("and you attempt to add a secure device, adding the      <br>");
			msg.append("secure device will fail.  You will then have to exlude  <br>");
			msg.append("the device, change the option to allow secure inclusion,<br>");
			msg.append("and add it again.                                       <br>");
			
			UDGuiUtil.okDialog(msg.toString(), "Z-Wave Secure Devices Help");
			return true;
		}
		if(action.equals("ZWAVE:SEND:PRIMARY")) {
			uzw.webServiceProcessor.submitSimpleRequest("ReplicateSendPrimary", null);
			return true;
		}
		if(action.equals("ZWAVE:LEARNMODE")) {
			uzw.webServiceProcessor.submitSimpleRequest("StartLearnMode", null);
			return true;
		}
		if(action.equals("ZWAVE:LINK:INCLUDE")) {
			uzw.webServiceProcessor.submitSimpleRequest("IncludeDevice", null);
			return true;
		}
		if(action.equals("ZWAVE:LINK:EXCLUDE")) {
			uzw.webServiceProcessor.submitSimpleRequest("ExcludeDevice", null);
			return true;
		}
		if(action.equals("ZWAVE:LINK:STOP")) {
			uzw.webServiceProcessor.submitSimpleRequest("StopIncludeExclude", null);
			return true;
		}
		if(action.equals("ZWAVE:HEAL:NETWORK")) {
			int nNodes = 0;

			// isVerified becomes true only when the network is not empty and the dongle is
			// primary; the other cases show an error and send nothing. It is then set again by the
			// confirmation dialog.
			boolean isVerified = false;
			if(!uzw.values.getDongle().isNetworkEmpty()) {
				StringBuilder msg = new StringBuilder();
				if(uzw.values.getDongle().isPrimary()) {
					isVerified = true;
				} else {
					msg.append("<html><center>Cannot perform a Z-Wave network heal because this Z-Wave dongle must be<br>");
					msg.append("the primary controller<br><br>");
					UDGuiUtil.errorDialog(msg.toString(), "Heal Z-Wave Network");					
				}
			} else {
				StringBuilder msg = new StringBuilder();

				msg.append("<html><center>Cannot perform a Z-Wave network heal because the Z-Wave network is empty<br><br>");
				UDGuiUtil.errorDialog(msg.toString(), "Heal Z-Wave Network");										
			}

			if(isVerified) {
				StringBuilder msg = new StringBuilder();

				msg.append("<html>This action heals the Z-Wave network.<br><br>");
				msg.append("Healing runs in the background and communicates with all of your<br>");
				msg.append("Z-Wave devices.  To see its progress, open the Event Viewer<br><br>");
				msg.append("<font color='RED'><b>While healing is running, other Z-Wave commands (such as<br>");
				msg.append("turning on a light) may be delayed between 10-60 seconds<br>");
				msg.append("or more depending on the size of your Z-Wave network<br></b></font>");
				msg.append("<br>Would you like to proceed?<br><br></b></center>");
				
				isVerified = UDGuiUtil.verifyAction(msg.toString(), "Heal Z-Wave Network");
			}
			
			
			// Sent on a background thread so the long heal request does not hold the event thread.
			if(isVerified) submitThreadedRequest("HealNetwork", null);
			return true;
		}
	
		if(action.equals("ZWAVE:FRESET")) {
			int nNodes = 0;

			// The warning text depends on the dongle's role: a primary in a non-empty network is
			// told to shift primary and exclude first, a non-primary member is told to exclude,
			// and an empty network gets a plain confirmation. In all three cases the user can
			// still proceed.
			boolean isVerified = false;

			if(!uzw.values.getDongle().isNetworkEmpty()) {
				if(uzw.values.getDongle().isPrimary()) {
					StringBuilder msg = new StringBuilder();
					msg.append("<html><center>The Z-Wave dongle is currently the primary controller<br>");
					msg.append("for your Z-Wave network.<br><br>");
					msg.append("Before doing a factory reset, you should shift<br>");
					msg.append("primary to a different controller, and then exclude<br>");
					msg.append("the dongle from the Z-Wave network.<br><br>");
					msg.append("Would you like to proceed with the Factory Reset?<br><br></b></center>");
					
					isVerified = UDGuiUtil.verifyAction(msg.toString(), "Factory Reset");

				} else {
					StringBuilder msg = new StringBuilder();
					msg.append("<html><center>The Z-Wave dongle is still a member of the<br>");
					msg.append("Z-Wave network.<br><br>");
					msg.append("Before doing a factory reset, you should exclude<br>");
					msg.append("the Z-Wave dongle from the Z-Wave network.<br><br>");
					msg.append("Would you like to proceed with the Factory Reset?<br><br></b></center>");
					isVerified = UDGuiUtil.verifyAction(msg.toString(), "Factory Reset");
				}
			} else {
				StringBuilder msg = new StringBuilder();
				msg.append("<html><center><b>This will factory reset the Z-Wave dongle.<br><br>");
				msg.append("Would you like to proceed?<br><br></b></center>");

				isVerified = UDGuiUtil.verifyAction(msg.toString(), "Factory Reset");
			}
			
			if(isVerified) {
				StringBuffer body = new StringBuffer();
				// The reset request always carries the force flag, after the user has confirmed.
				body.append("<force>true</force>");
				
				uzw.webServiceProcessor.submitSimpleRequest("FactoryResetDongle", body);
			}
			return true;
		}

		if(action.equals("ZWAVE:FWUPGRADE")) {
			int nNodes = 0;

			boolean isVerified = false;

			// Same three-way warning as factory reset; the upgrade itself is submitted on a
			// background thread.
			if(!uzw.values.getDongle().isNetworkEmpty()) {
				if(uzw.values.getDongle().isPrimary()) {
					StringBuilder msg = new StringBuilder();
					msg.append("<html><center>The Z-Wave dongle is currently the primary controller<br>");
					msg.append("for your Z-Wave network.<br><br>");
					msg.append("Before upgrading the Z-Wave firmware, you should shift<br>");
					msg.append("primary to a different controller, and then exclude<br>");
					msg.append("the dongle from the Z-Wave network.<br><br>");
					msg.append("Would you like to proceed with the Z-Wave firmware upgrade?<br><br></b></center>");
					
					isVerified = UDGuiUtil.verifyAction(msg.toString(), "Z-Wave Firmware Upgrade");

				} else {
					StringBuilder msg = new StringBuilder();
					msg.append("<html><center>The Z-Wave dongle is still a member of the<br>");
					msg.append("Z-Wave network.<br><br>");
					msg.append("Before upgrading the Z-Wave firmware, you should exclude<br>");
					msg.append("the Z-Wave dongle from the Z-Wave network.<br><br>");
					msg.append("Would you like to proceed with the Z-Wave firmware upgrade?<br><br></b></center>");
					isVerified = UDGuiUtil.verifyAction(msg.toString(), "Z-Wave Firmware Upgrade");
				}
			} else {
				StringBuilder msg = new StringBuilder();
				msg.append("<html><center><b>This will upgrade the Z-Wave firmware.<br><br>");
				msg.append("Would you like to proceed?<br><br></b></center>");

				isVerified = UDGuiUtil.verifyAction(msg.toString(), "Z-Wave Firmware Upgrade");
			}
			
			if(isVerified) {
				submitThreadedRequest("UpgradeZWaveFirmware", null);
			}
			return true;
		}
		// Syncs new and deleted nodes without asking, while the full sync below first asks for
		// confirmation.
		if(action.equals("ZWAVE:LINK:SYNC")) {
			submitThreadedRequest("Sync", null);
			return true;
		}
		
		if(action.equals("ZWAVE:LINK:SYNC:FULL")) {
			StringBuilder msg = new StringBuilder();

			msg.append("<html><center><b>This action reads all node information from the Z-Wave dongle");
			msg.append("<br>and compares it with the node information stored in the ISY");
			msg.append("<br><br>Would you like to proceed?<br><br></b></center>");
			
			if(UDGuiUtil.verifyAction(msg.toString(), "Synchronize"))
				submitThreadedRequest("SyncFull", null);
			return true;
		}
		
		if(action.equals("ZWAVE:VERSION")) {
			showZWaveVersion();
			return true;
		}
		return false;
	}
	
	/**
	 * Runs the blocking GetVersion request on its own thread, parses the reply, and posts the
	 * result dialog back to the event thread.
	 */
	void showZWaveVersion() {
		
		new Thread(){
			public void run() {
				// Each field keeps "--" if the reply cannot be parsed, the version element is not
				// found, or an attribute is missing.
				String version = "--";
				String library = "--";
				String bootloader = "--";
					
				String returnVal = uzw.webServiceProcessor.submitRequest("GetVersion", null);
				
				try {
					XMLElement xmlResponse = new XMLElement();
					xmlResponse.parseString(returnVal);
					Vector<XMLElement> children = xmlResponse.getChildren();
					// descend through the first children until the version element is reached
					while(!children.get(0).getTagName().equalsIgnoreCase("version")) {
						children = children.get(0).getChildren();
					}
					
					version = children.get(0).getProperty("zwave", version);
					library = children.get(0).getProperty("library", library);
					bootloader = children.get(0).getProperty("bootloader", bootloader);
				} catch (Exception ex) {
				}
					
				StringBuilder body = new StringBuilder();
				body.append("<html><table>");
				
				body.append("<tr><td><font color=\"RED\">Library</font></td><td>").append(library).append("</td></tr>");				
				body.append("<tr><td><font color=\"RED\">Z-Wave Version</font></td><td>").append(version).append("</td></tr>");
				body.append("<tr><td><font color=\"RED\">Bootloader Version</font></td><td>").append(bootloader).append("</td></tr>");
				body.append("</table>");
				
				final String bodyStr = body.toString();

				
				// The dialog is built on the event thread because this code runs on the worker
				// thread started above.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						UDGuiUtil.okDialog(bodyStr, "Z-Wave Information");
					}
				});

			}
		}.start();
	}
	/**
	 * Fire-and-forget: the request runs on a new thread, its result is ignored, and the calling
	 * event thread returns at once.
	 */
	private void submitThreadedRequest(final String action, final StringBuffer body) {
		
		new Thread(){
			public void run() {
				uzw.webServiceProcessor.submitSimpleRequest(action, body);
			}
		}.start();
	}
	@Override
	public UDPropertyFactory getPropertyFactory(UDNode node) {
		
		// Z-Wave nodes get no property factory from this driver.
		return null;
	}
	
}
