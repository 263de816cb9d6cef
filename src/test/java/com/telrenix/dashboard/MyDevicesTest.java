package com.telrenix.dashboard;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.JRadioButton;
import javax.swing.JSlider;

import org.jdesktop.swingx.JXTreeTable;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.telrenix.dashboard.nodes.manager.FolderDeviceListDialog;
import com.telrenix.dashboard.nodes.manager.UDNodesManager;
import com.telrenix.dashboard.nodes.manager.UDNodesPopup;
import com.telrenix.dashboard.portlets.device.DbDropNodesInfo;
import com.telrenix.dashboard.portlets.device.DeviceManager;
import com.telrenix.dashboard.portlets.device.MyDevices;
import com.telrenix.dashboard.portlets.device.NodeMovePopup;
import com.telrenix.dashboard.resources.DbHelpNLS;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.widgets.UDOpsButton;
import com.telrenix.dashboard.widgets.tree.DbFolderNode;
import com.telrenix.dashboard.widgets.tree.DbSceneNode;
import com.telrenix.dashboard.widgets.tree.SelectedDeviceListNodes;
import com.telrenix.dashboard.widgets.tree.UDDashboardTreeBase;
import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.elec.EMonitorCommands;
import com.telrenix.device.model.em3.EM3Config;
import com.telrenix.resources.nls.UDDriversNLS;
import com.telrenix.stubs.controller.ControllerStandIn;
import com.telrenix.ui.tree.UDDropNodesInfo;
import com.telrenix.ui.tree.UDTreeNodeBase;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;
import com.udi.insteon.client.InsteonOps;

/**
 * The My Devices portlet against the controller stand-in: the Dashboard (the Insteon driver) and
 * the portlet are made and filled as the Dashboard does once logged in, and each job is done with
 * the portlet's rows, menus and dialogs.
 */
public class MyDevicesTest {
	/**
	 * Made anew for each test in start; the portlet's rows and the trees are filled from its
	 * nodes, scenes and folders.
	 */
	private ControllerStandIn standIn;
	private UDProxyDevice device;
	private UDDashboard dashboard;
	private MyDevices portlet;

	@Before
	public void start() throws Exception {
		// The same login that connect uses.
		standIn = new ControllerStandIn(0, "admin", "admin", -1).start();
		device = DashboardTestSupport.connect(standIn);
		// as UDDashboardBase does: the services, then the portlets once logged in, the trees, the events
		dashboard = new UDDashboard();
		UDControlPoint.getInstance().addUDModelChangeListener(dashboard);
		// The portlet is set on the dashboard, and kept for the tests, before the nodes are read
		// into it.
		dashboard.myDevices = portlet = new MyDevices("MyDevices", dashboard.getHelpId(UDDashboardBase.GET_DEVICE_HELP_ID),
				DbHelpNLS.DB_DEVICE_PROVIDER_ID);
		DeviceManager.setDeviceDriver(dashboard);
		// Nodes are read from the controller first, and setPrimaryNodes and populate then make the
		// rows from them.
		assertTrue(device.refreshNodes());
		dashboard.setPrimaryNodes(device);
		portlet.populate();
		// Builds the devices, scenes and folders trees that the tests look nodes up in; the
		// manager then listens for model changes as well.
		assertTrue(UDNodesManager.getInstance().init());
		UDControlPoint.getInstance().addUDModelChangeListener(UDNodesManager.getInstance());
		// Status changes then arrive as events, which the tests wait for with await.
		assertTrue(device.subscribeToEvents(false));
	}

	@After
	public void stop() throws Exception {
		// The control point is a singleton that outlives the test, so each listener is taken off
		// to keep the next test's events from reaching these objects.
		UDControlPoint.getInstance().removeUDModelChangeListener(UDNodesManager.getInstance());
		UDControlPoint.getInstance().removeUDModelChangeListener(portlet);
		UDControlPoint.getInstance().removeUDModelChangeListener(dashboard);
		// the stand-in ends the event connection (disconnecting it while its thread reads would wait)
		standIn.stop();
		DashboardTestSupport.disposeWindows();
	}

	/**
	 * Polls up to 100 times, 50 ms apart (about five seconds), then asserts the condition once
	 * more, so a result that arrives late still passes and one that never arrives fails.
	 */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	private boolean status(String address, String control, String value) {
		// Compares the node's last reported value for that control as a string; the node must
		// exist, because getNode gives null for an unknown address.
		return value.equals(device.getNode(address).getAction(control));
	}

	private static void mouse(JComponent c, int id, int count) {
		// The event is dispatched at once on the calling thread, at (1, 1) with no modifiers;
		// count is the click count, 2 for a double click.
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, 1, 1, count, false));
	}

	@SuppressWarnings("unchecked")
	private static <T> List<T> find(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) {
				found.add((T) child);
			}
			if (child instanceof Container) {
				found.addAll(find((Container) child, type));
			}
		}
		return found;
	}

	/** The window of the type the program opened, waiting for it to show. */
	private static <T extends Window> T window(Class<T> type) throws InterruptedException {
		// Looks up to 100 times, 50 ms apart, and checks isVisible rather than the isShowing that
		// DashboardTestSupport.window uses; fail throws, so the null is never returned.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isVisible()) {
					return type.cast(w);
				}
			}
			Thread.sleep(50);
		}
		fail("no " + type.getSimpleName());
		return null;
	}

	/**
	 * In the device manager, clicks the settings icon that the tree's pane paints in its border,
	 * then the item of the menu it opens.
	 */
	private static void treeMenu(UDDashboardTreeBase tree, String key) throws Exception {
		// Everything runs on the event thread, so the popup menu is still open when its selected
		// path is read.
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			UDNodesPopup.showDeviceManager(null, -1, -1);
			JComponent pane = (JComponent) javax.swing.SwingUtilities.getAncestorOfClass(javax.swing.JScrollPane.class, tree);
			// Painted at once so that the settings icon is in place in the border before it is
			// clicked.
			pane.paintImmediately(0, 0, pane.getWidth(), pane.getHeight());
			java.awt.Dimension d = tree.getSettingsButton().getPreferredSize();
			// Clicks the icon's centre: x is the width less 8 and half the button width, y is half
			// the top inset; for example, a pane 300 wide, a button 16 wide and an inset of 20
			// give (284, 10).
			pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
					pane.getWidth() - 8 - d.width / 2, pane.getInsets().top / 2, 1, false));
			// The click opened the menu, and it is the first element of the menu selection's path.
			JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			DashboardTestSupport.click(menu, DbNLS.getString(key));
		});
	}

	/** Opens the row's properties from its settings menu. */
	private static void properties(com.telrenix.dashboard.portlets.device.DevicePanel row) {
		((JMenuItem) row.getDeviceConfigMenu().getComponent(0)).doClick();
	}

	@Test
	public void treesAndRowsAreFilledFromTheController() throws Exception {
		DbSceneNode evening = UDNodesManager.getScenesTree().getSceneNode(null, "20001");
		assertEquals(3, evening.getChildCount());
		DbFolderNode kitchen = UDNodesManager.getFoldersTree().getFolderNode(null, "10002");
		assertEquals("10001", ((UDTreeNodeBase) kitchen.getParent()).id);
		assertEquals("1A 2B 3C 1", ((UDTreeNodeBase) kitchen.getChildAt(0)).id);
		// In the devices tree, a device's second node sits under its first.
		UDTreeNodeBase keypad = UDNodesManager.getDevicesTree().getDeviceNode(null, "1A 2B 3C 2");
		assertEquals("1A 2B 3C 1", ((UDTreeNodeBase) keypad.getParent()).id);
		// the rows: a device with its other nodes beneath, the thermostat, the scenes, the meters
		assertTrue(portlet.getPanel(device.getNode("1A 2B 3C 1")) instanceof InsteonDevicePanel);
		assertTrue(portlet.getPanel(device.getNode("1A 2B 3C 2")) instanceof InsteonDeviceSubPanel);
		assertTrue(portlet.getPanel(device.getNode("3A 11 22 1")) instanceof InsteonThermostatPanel);
		assertTrue(portlet.getPanel(UDControlPoint.groups.get("20001")) instanceof InsteonScenePanel);
		// Set when any button of the row shows the folder path of its device.
		boolean path = false;
		for (javax.swing.AbstractButton b : find(portlet.getPanel(device.getNode("1A 2B 3C 1")), javax.swing.AbstractButton.class)) {
			path |= "Downstairs/Kitchen".equals(b.getText());
		}
		assertTrue(path);
		// the portlet's view selection menu opens the folders tree
		((JMenuItem) new com.telrenix.dashboard.portlets.device.CurrentSelectionMenu().getComponent(2)).doClick();
		com.telrenix.dashboard.nodes.manager.UDNodesPopup trees = window(com.telrenix.dashboard.nodes.manager.UDNodesPopup.class);
		assertEquals(1, find(trees.getContentPane(), com.telrenix.dashboard.widgets.tree.UDFoldersTree.class).size());
		// a folder selected in the device manager shows its devices in the portlet; a scene, its members
		UDNodesManager.selectFolder("10002");
		assertTrue(portlet.getPanel(device.getNode("1A 2B 3C 1")).isVisible());
		assertFalse(portlet.getPanel(device.getNode("2D 4E 5F 1")).isVisible());
		UDNodesManager.getScenesTree().setSelectionPath(new javax.swing.tree.TreePath(evening.getPath()));
		assertTrue(portlet.getPanel(device.getNode("2D 4E 5F 1")).isVisible());
		assertFalse(portlet.getPanel(device.getNode("3A 11 22 1")).isVisible());
	}

	@Test
	public void lightTurnedOnOffFastBrightenedAndDimmed() throws Exception {
		InsteonDevicePanel light = (InsteonDevicePanel) portlet.getPanel(device.getNode("1A 2B 3C 1"));
		// A single click turns the light on; a double click sends the fast off, then the fast on,
		// which is checked on the controller as ST 255.
		mouse(light.on, MouseEvent.MOUSE_CLICKED, 1);
		await(() -> DbNLS.getString("ON").equals(light.getState()));
		mouse(light.off, MouseEvent.MOUSE_CLICKED, 2);
		await(() -> DbNLS.getString("OFF").equals(light.getState()));
		mouse(light.on, MouseEvent.MOUSE_CLICKED, 2);
		await(() -> status("1A 2B 3C 1", "ST", "255"));
		// One press and release of dim is a single step, from full on down to 97%, and one
		// brighten step brings it back to on.
		mouse(light.dim, MouseEvent.MOUSE_PRESSED, 1);
		mouse(light.dim, MouseEvent.MOUSE_RELEASED, 1);
		await(() -> "97%".equals(light.getState()));
		mouse(light.brighten, MouseEvent.MOUSE_PRESSED, 1);
		mouse(light.brighten, MouseEvent.MOUSE_RELEASED, 1);
		await(() -> DbNLS.getString("ON").equals(light.getState()));
	}

	@Test
	public void onLevelAndRampRateSetInTheProperties() throws Exception {
		InsteonDevicePanel light = (InsteonDevicePanel) portlet.getPanel(device.getNode("1A 2B 3C 1"));
		properties(light);
		InsteonDevicePropertiesPanel props = window(InsteonDevicePropertiesPanel.class);
		List<JSlider> sliders = find(props.getContentPane(), JSlider.class);
		// The first slider is the on level and the second is the ramp rate; 50 percent gives 128
		// of 255 for both OL and ST, and 128 of 255 is shown as 50%.
		sliders.get(0).setValue(50);
		await(() -> status("1A 2B 3C 1", "OL", "128") && status("1A 2B 3C 1", "ST", "128"));
		// The ramp rate value reaches the controller unchanged.
		sliders.get(1).setValue(20);
		await(() -> status("1A 2B 3C 1", "RR", "20"));
		await(() -> "50%".equals(light.getState()));
		// The slider still reads 50 after the status events have come back.
		assertEquals(50, sliders.get(0).getValue());
	}

	@Test
	public void thermostatSetpointsModeAndFan() throws Exception {
		InsteonThermostatPanel thermostat = (InsteonThermostatPanel) portlet.getPanel(device.getNode("3A 11 22 1"));
		properties(thermostat);
		InsteonThermostatPropertiesPanel props = window(InsteonThermostatPropertiesPanel.class);
		List<JSlider> setpoints = find(props.getContentPane(), JSlider.class);
		// The expected setpoints are twice the slider's value: 70 gives 140 for heat, and 78 gives
		// 156 for cool.
		setpoints.get(0).setValue(70);
		await(() -> status("3A 11 22 1", "CLISPH", "140"));
		setpoints.get(1).setValue(78);
		await(() -> status("3A 11 22 1", "CLISPC", "156"));
		// Mode 1 is chosen through the row's selection handler, not by a click.
		thermostat.selectionChanged("1");
		await(() -> status("3A 11 22 1", "CLIMD", "1"));
		props.fanOn.doClick();
		await(() -> status("3A 11 22 1", "CLIFS", "7"));
		// the fan's new state, shown once the controller tells it: the button now offers auto
		await(() -> DbNLS.getString("T_FAN_AUTO").equals(props.fanOn.getText()));
	}

	@Test
	public void sceneTurnedOnAndFastOff() throws Exception {
		InsteonScenePanel scene = (InsteonScenePanel) portlet.getPanel(UDControlPoint.groups.get("20001"));
		// One click turns on the scene's members, checked on two of them; a double click turns
		// them all off at once, checked on the light and the relay.
		mouse(scene.on, MouseEvent.MOUSE_CLICKED, 1);
		await(() -> status("1A 2B 3C 1", "ST", "255") && status("1A 2B 3C 2", "ST", "255"));
		mouse(scene.off, MouseEvent.MOUSE_CLICKED, 2);
		await(() -> status("1A 2B 3C 1", "ST", "0") && status("2D 4E 5F 1", "ST", "0"));
	}

	@Test
	public void sceneProfilesOfLightRelayAndClimateChanged() throws Exception {
		// the thermostat joins Evening (as a responder), then Evening's properties from the device manager's scenes tree
		DbSceneNode evening = UDNodesManager.getScenesTree().getSceneNode(null, "20001");
		// The drop asks for a flag, and the flag set below stands for the user's choice in the
		// popup.
		UDDropNodesInfo drop = new UDDropNodesInfo(evening);
		drop.addDropNode(new UDDropNodesInfo.DropNodeInfo(UDNodesManager.getDevicesTree().getDeviceNode(null, "3A 11 22 1"),
				UDDropNodesInfo.PROMPT_FOR_DROP_FLAG));
		NodeMovePopup move = UDNodesManager.getInstance().moveNodes(drop);
		((DbDropNodesInfo.DropNodeInfo) move.getSelectedValue()).setUserDropFlag('\uffef');
		move.doOk();
		// Joining shows up as a fourth child of the scene.
		await(() -> evening.getChildCount() == 4);
		final String scene = "20001";
		UDNodesManager.getScenesTree().setSelectionPath(new javax.swing.tree.TreePath(evening.getPath()));
		// The scene is selected first, so the properties opened from the scenes tree menu are its
		// own.
		treeMenu(UDNodesManager.getScenesTree(), "SCENE_PROPERTIES");
		InsteonSceneProperties props = window(InsteonSceneProperties.class);
		// One SceneProfile row per member, keyed by node address.
		Map<String, SceneProfile> rows = new java.util.HashMap<String, SceneProfile>();
		for (SceneProfile p : find(props.getContentPane(), SceneProfile.class)) {
			rows.put(p.getNodeAddress(), p);
		}
		// On the light, the first slider at 50 gives an on level of 128; on the relay, the first
		// radio button gives an on level of 0; on the thermostat, combo index 2 gives mode 1.
		find(rows.get("1A 2B 3C 1"), JSlider.class).get(0).setValue(50);
		find(rows.get("2D 4E 5F 1"), JRadioButton.class).get(0).doClick();
		find(rows.get("3A 11 22 1"), JComboBox.class).get(0).setSelectedIndex(2);
		await(() -> {
			// Read back from the controller on each poll, using the scene's id.
			Map<String, SceneProfileAttributes> a = SceneProfileAttributes.getSceneAttributes(device, scene, scene);
			return "128".equals(a.get("1A 2B 3C 1").onLevel) && "0".equals(a.get("2D 4E 5F 1").onLevel)
					&& "1".equals(a.get("3A 11 22 1").thermostatMode);
		});
		// the light is set to the level at once, the relay turned off
		await(() -> status("1A 2B 3C 1", "ST", "128") && status("2D 4E 5F 1", "ST", "0"));
	}

	@Test
	public void deviceMovedIntoASceneAndAFolder() throws Exception {
		DbSceneNode evening = UDNodesManager.getScenesTree().getSceneNode(null, "20001");
		UDTreeNodeBase thermostat = UDNodesManager.getDevicesTree().getDeviceNode(null, "3A 11 22 1");
		UDDropNodesInfo drop = new UDDropNodesInfo(evening);
		drop.addDropNode(new UDDropNodesInfo.DropNodeInfo(thermostat, UDDropNodesInfo.PROMPT_FOR_DROP_FLAG));
		// A drop into a scene opens the popup, because the role must be chosen.
		NodeMovePopup popup = UDNodesManager.getInstance().moveNodes(drop);
		assertTrue(popup.isStarted());
		// the user picks the controller role
		((DbDropNodesInfo.DropNodeInfo) popup.getSelectedValue()).setUserDropFlag('\u0010');
		popup.doOk();
		// The role is set before the tree shows the new child, which comes later by event.
		assertEquals(UDGroup.ROLE_CONTROLLER, UDControlPoint.groups.get("20001").getRole("3A 11 22 1"));
		await(() -> evening.getChildCount() == 4);
		// into a folder: at once
		DbFolderNode kitchen = UDNodesManager.getFoldersTree().getFolderNode(null, "10002");
		drop = new UDDropNodesInfo(kitchen);
		drop.addDropNode(new UDDropNodesInfo.DropNodeInfo(thermostat, UDDropNodesInfo.PROMPT_FOR_DROP_FLAG));
		// Null means no popup is made for a folder; the parent is already changed on the node.
		assertNull(UDNodesManager.getInstance().moveNodes(drop));
		assertEquals("10002", device.getNode("3A 11 22 1").parent);
		// The kitchen held the first light, and the thermostat makes two.
		await(() -> kitchen.getChildCount() == 2);
	}

	@Test
	public void moveLeavesOutNodesDroppedTwiceAndUnknownNodes() throws Exception {
		DbSceneNode evening = UDNodesManager.getScenesTree().getSceneNode(null, "20001");
		UDTreeNodeBase thermostat = UDNodesManager.getDevicesTree().getDeviceNode(null, "3A 11 22 1");
		UDDropNodesInfo drop = new UDDropNodesInfo(evening);
		drop.addDropNode(new UDDropNodesInfo.DropNodeInfo(thermostat, UDDropNodesInfo.PROMPT_FOR_DROP_FLAG));
		drop.addDropNode(new UDDropNodesInfo.DropNodeInfo(thermostat, UDDropNodesInfo.PROMPT_FOR_DROP_FLAG));
		// The same node is dropped twice along with a node no controller has, and only one entry
		// is kept, the thermostat's own tree node.
		drop.addDropNode(new UDDropNodesInfo.DropNodeInfo(new DbSceneNode("Gone", "99 99 99 1"), UDDropNodesInfo.PROMPT_FOR_DROP_FLAG));
		NodeMovePopup popup = UDNodesManager.getInstance().moveNodes(drop);
		assertEquals(1, popup.getDropNodesInfo().size());
		assertSame(thermostat, popup.getDropNodesInfo().getDropNode(0).getSelectedNode());
	}

	@Test
	public void devicesAddedToAndRemovedFromAFolderSelection() {
		FolderDeviceListDialog dialog = new FolderDeviceListDialog(null, "My Devices", null);
		JXTreeTable table = find(dialog.getContentPane(), JXTreeTable.class).get(0);
		DbFolderNode kitchen = UDNodesManager.getFoldersTree().getFolderNode(null, "10002");
		UDTreeNodeBase lights = UDNodesManager.getFoldersTree().getLeafNode(null, "1A 2B 3C 1");
		UDTreeNodeBase porch = UDNodesManager.getFoldersTree().getLeafNode(null, "2D 4E 5F 1");
		// Expanded so that the folder has a row to look up.
		table.expandAll();
		int row = table.getRowForPath(new javax.swing.tree.TreePath(kitchen.getPath()));
		// Column 1 holds the check box; checking a folder takes in the devices under it, so the
		// kitchen light is in the view and the porch light is not.
		table.getModel().setValueAt(Boolean.TRUE, row, 1);
		SelectedDeviceListNodes selected = dialog.getSelectedNodes();
		assertTrue(selected.includeInView(lights));
		assertFalse(selected.includeInView(porch));
		table.getModel().setValueAt(Boolean.FALSE, row, 1);
		assertFalse(dialog.getSelectedNodes().includeInView(lights));
	}

	@Test
	public void customViewOfTwoDevicesChosenInThePropertiesShownAndSaved() throws Exception {
		javax.swing.SwingUtilities.invokeAndWait(() -> portlet.showPortletProperties());
		com.telrenix.dashboard.portlets.PortletSettingsBase settings = window(com.telrenix.dashboard.portlets.PortletSettingsBase.class);
		// the third view mode opens the choice of the devices
		javax.swing.SwingUtilities.invokeAndWait(() -> find(settings.getContentPane(), JComboBox.class).get(1).setSelectedIndex(2));
		FolderDeviceListDialog choice = window(FolderDeviceListDialog.class);
		JXTreeTable table = find(choice.getContentPane(), JXTreeTable.class).get(0);
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			table.expandAll();
			// Checks the rows of the two devices; the OKs close the choice first and then the
			// settings, after which the portlet shows only those rows.
			for (UDTreeNodeBase n : new UDTreeNodeBase[] { UDNodesManager.getFoldersTree().getLeafNode(null, "1A 2B 3C 1"),
					UDNodesManager.getFoldersTree().getLeafNode(null, "2D 4E 5F 1") }) {
				table.getModel().setValueAt(Boolean.TRUE, table.getRowForPath(new javax.swing.tree.TreePath(n.getPath())), 1);
			}
			choice.doOk();
			settings.doOk();
		});
		String[] shown = { "1A 2B 3C 1", "2D 4E 5F 1" }, hidden = { "3A 11 22 1", "EM 01 02 1" };
		assertRows(portlet, shown, hidden);
		// the saved state keeps them: a portlet restored from it shows the same rows
		com.nanoxml.XMLElement saved = new com.nanoxml.XMLElement();
		// The state is turned into UDML text and parsed back, so only what the text holds reaches
		// the new portlet.
		saved.parseString(((com.telrenix.dashboard.ui.PortletState) portlet.getCurrentUIState()).toUDML());
		MyDevices restarted = new MyDevices("MyDevices", null, DbHelpNLS.DB_DEVICE_PROVIDER_ID);
		javax.swing.SwingUtilities.invokeAndWait(() -> restarted.restoreUIState(new com.telrenix.dashboard.ui.PortletState(saved)));
		assertRows(restarted, shown, hidden);
	}

	private void assertRows(MyDevices p, String[] shown, String[] hidden) {
		// Each address is the assertion message, naming the row that failed.
		for (String a : shown) {
			assertTrue(a, p.getPanel(device.getNode(a)).isVisible());
		}
		for (String a : hidden) {
			assertFalse(a, p.getPanel(device.getNode(a)).isVisible());
		}
	}

	@Test
	public void insteonDeviceAddedByAddressLinkingAndQueryFromTheDevicesTreeMenu() throws Exception {
		List<Integer> errors = new ArrayList<Integer>();
		// Collects every error code reported while the test runs, so that the rejected address can
		// be seen.
		com.telrenix.resources.errormessages.Errors.addErrorListener((code, text, source) -> errors.add(code));
		treeMenu(UDNodesManager.getDevicesTree(), "NEW_DEVICE");
		InsteonAddDialog bad = window(InsteonAddDialog.class);
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			// An address that is not valid is rejected with error 7000 and adds no node.
			bad.address.setText("zz.qq");
			bad.doOk();
		});
		await(() -> errors.contains(7000));
		treeMenu(UDNodesManager.getDevicesTree(), "NEW_DEVICE");
		InsteonAddDialog add = window(InsteonAddDialog.class);
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			add.name.setText("Garage Light");
			// Typed as aa.bb.cc, the node is expected at address AA BB CC 1: upper case, spaces in
			// place of dots, and node 1.
			add.address.setText("aa.bb.cc");
			add.doOk();
		});
		// The node appears first on the device, then in the tree, then as a row, each by event.
		await(() -> device.getNode("AA BB CC 1") != null);
		assertNull(device.getNode("ZZ QQ 1"));
		await(() -> UDNodesManager.getDevicesTree().getDeviceNode(null, "AA BB CC 1") != null);
		assertEquals("Garage Light", device.getNode("AA BB CC 1").name);
		assertTrue(InsteonOps.isDimmable(device.getNode("AA BB CC 1")));
		// the portlet shows the new device
		await(() -> portlet.getPanel(device.getNode("AA BB CC 1")) != null);
		// linking: the controller tells of linking mode, the Dashboard shows the dialog; Finish ends it
		treeMenu(UDNodesManager.getDevicesTree(), "LINK_DEVICES");
		InsteonLinkingDialog linking = window(InsteonLinkingDialog.class);
		javax.swing.SwingUtilities.invokeAndWait(() -> linking.doOk());
		// the controller leaves linking mode and tells of it: the Dashboard forgets the dialog
		await(() -> dashboard.ild == null);
		// Query All: the controller tells every node's status again
		device.getNode("2D 4E 5F 1").setAction("ST", "77");
		treeMenu(UDNodesManager.getDevicesTree(), "QUERY_ALL");
		await(() -> status("2D 4E 5F 1", "ST", "255"));
	}

	@Test
	public void sceneAndFolderAddedFromTheTreeMenus() throws Exception {
		treeMenu(UDNodesManager.getScenesTree(), "ADD_SCENE");
		com.telrenix.dashboard.widgets.InputPopup name = window(com.telrenix.dashboard.widgets.InputPopup.class);
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			name.setInputValue("Movie Night");
			name.doOk();
		});
		await(() -> UDNodesManager.getScenesTree().getSceneNode(null, "30001") != null);
		assertEquals("Movie Night", UDControlPoint.groups.get("30001").name);
		treeMenu(UDNodesManager.getFoldersTree(), "ADD_FOLDER");
		com.telrenix.dashboard.widgets.InputPopup folder = window(com.telrenix.dashboard.widgets.InputPopup.class);
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			folder.setInputValue("Garage");
			folder.doOk();
		});
		await(() -> UDNodesManager.getFoldersTree().getFolderNode(null, "30002") != null);
		assertEquals("Garage", UDControlPoint.folders.get("30002").name);
	}

	@Test
	public void em3AndPcm40RowsShowReadingsAndSendOnOff() throws Exception {
		// what the controller reported of them when the rows were made
		com.telrenix.dashboard.portlets.device.DevicePanel monitor = portlet.getPanel(device.getNode("EM 01 02 1"));
		// The failure message is the row's label text.
		assertTrue(text(monitor), text(monitor).contains("1234.56"));
		com.telrenix.dashboard.portlets.device.DevicePanel meter = portlet.getPanel(device.getNode("ZW002_1"));
		// The meter with id ZW002_1 gets the PCM40 row.
		assertTrue(meter instanceof com.telrenix.dashboard.portlets.device.pcm40.PCM40Panel);
		assertTrue(text(meter).contains("120.10"));
		com.telrenix.dashboard.portlets.device.DevicePanel relay = portlet.getPanel(device.getNode("EM 01 02 24"));
		// The relay row's first ops button turns it on and the second turns it off.
		mouse(find(relay, UDOpsButton.class).get(0), MouseEvent.MOUSE_CLICKED, 1);
		await(() -> DbNLS.getString("ON").equals(relay.getState()));
		mouse(find(relay, UDOpsButton.class).get(1), MouseEvent.MOUSE_CLICKED, 1);
		await(() -> DbNLS.getString("OFF").equals(relay.getState()));
	}

	@Test
	public void em3OptionsSavedAndReadBack() throws Exception {
		com.telrenix.dashboard.portlets.device.em3.EM3OptionDialog options = em3Options();
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			// Debug on, temperature unit F and a report interval of 30 are set, then Save sends
			// them.
			DashboardTestSupport.find(options, javax.swing.JCheckBox.class, UDDriversNLS.getString("DEBUG_MODE")).doClick();
			find(options.getContentPane(), JComboBox.class).get(0).setSelectedItem("F");
			find(options.getContentPane(), com.telrenix.dashboard.widgets.UDSpinner.class).get(0).setValue(30);
			DashboardTestSupport.find(options, javax.swing.JButton.class, DbNLS.getString("SAVE")).doClick();
		});
		UDNode monitor = device.getNode("EM 01 02 1");
		await(() -> {
			try {
				// Each poll reads the configuration from the controller with a REST request; any
				// failure counts as false, and the polling goes on.
				EM3Config c = new EM3Config(device.submitRESTRequest(EMonitorCommands.getConfigCommand(monitor)).getBody());
				return c.isDebug() && "F".equals(c.getTempUnit()) && c.getPowerReportInterval() == 30;
			} catch (Exception e) {
				return false;
			}
		});
		// Closed so that em3Options finds the new dialog and not this one.
		options.dispose();
		// opened again: the options as the controller holds them
		com.telrenix.dashboard.portlets.device.em3.EM3OptionDialog again = em3Options();
		assertTrue(DashboardTestSupport.find(again, javax.swing.JCheckBox.class, UDDriversNLS.getString("DEBUG_MODE")).isSelected());
		assertEquals("F", find(again.getContentPane(), JComboBox.class).get(0).getSelectedItem());
		assertEquals(30, find(again.getContentPane(), com.telrenix.dashboard.widgets.UDSpinner.class).get(0).getValue());
	}

	/** The energy monitor's options, from its row's settings menu, once read from the controller. */
	private com.telrenix.dashboard.portlets.device.em3.EM3OptionDialog em3Options() throws Exception {
		// the options are modal: opened on a thread of their own
		DashboardTestSupport.inThread(() -> properties(portlet.getPanel(device.getNode("EM 01 02 1"))));
		com.telrenix.dashboard.portlets.device.em3.EM3OptionDialog d = window(com.telrenix.dashboard.portlets.device.em3.EM3OptionDialog.class);
		// The test takes the enabled Reboot button as the sign that the options have been read.
		await(() -> DashboardTestSupport.find(d, javax.swing.JButton.class, DbNLS.getString("REBOOT")).isEnabled());
		return d;
	}

	private static String text(Container c) {
		// Labels in tree order, each followed by '|', so the texts of two labels do not run
		// together.
		StringBuilder s = new StringBuilder();
		for (JLabel l : find(c, JLabel.class)) {
			s.append(l.getText()).append('|');
		}
		return s.toString();
	}
}
