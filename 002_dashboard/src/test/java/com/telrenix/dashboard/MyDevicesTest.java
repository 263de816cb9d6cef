package com.telrenix.dashboard;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.lang.reflect.Proxy;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.telrenix.dashboard.nodes.manager.FolderDeviceListDialog;
import com.telrenix.dashboard.nodes.manager.UDNodesManager;
import com.telrenix.dashboard.portlets.device.DbDropNodesInfo;
import com.telrenix.dashboard.portlets.device.em3.EM3Panel;
import com.telrenix.dashboard.portlets.device.pcm40.PCM40Panel;
import com.telrenix.dashboard.widgets.tree.DbFolderNode;
import com.telrenix.dashboard.widgets.tree.DbSceneNode;
import com.telrenix.dashboard.widgets.tree.SelectedDeviceListNodes;
import com.telrenix.device.model.IModelChangeListener;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.stubs.controller.ControllerStandIn;
import com.telrenix.ui.tree.UDDropNodesInfo;
import com.telrenix.ui.tree.UDTreeNodeBase;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

/**
 * My Devices' jobs against the controller stand-in: the trees of the device manager, and the
 * panels, properties, scene profiles and dialogs of the portlet's rows, built as the Insteon driver
 * builds them.
 */
public class MyDevicesTest {
	private ControllerStandIn standIn;
	private UDProxyDevice device;
	private final List<IModelChangeListener> listeners = new ArrayList<IModelChangeListener>();

	@Before
	public void connect() throws Exception {
		UDControlPoint.firstDevice = null;
		UDControlPoint.devices.clear();
		UDControlPoint.groups.clear();
		UDControlPoint.folders.clear();
		standIn = new ControllerStandIn(0, "admin", "secret", -1).start();
		UDControlPoint.MinimalStart();
		device = UDControlPoint.getInstance().addDevices(standIn.getUUID(), new URL(standIn.getDescriptionURL()));
		assertTrue(device.authenticate("admin", "secret"));
		assertTrue(device.refreshNodes());
		assertTrue(device.subscribeToEvents(false));
		// as the Dashboard does once the portlets are prepared
		assertTrue(UDNodesManager.getInstance().init());
		UDControlPoint.getInstance().addUDModelChangeListener(UDNodesManager.getInstance());
	}

	@After
	public void stop() {
		UDControlPoint.getInstance().removeUDModelChangeListener(UDNodesManager.getInstance());
		for (IModelChangeListener l : listeners) {
			UDControlPoint.getInstance().removeUDModelChangeListener(l);
		}
		// the stand-in ends the event connection (disconnecting it while its thread reads would wait)
		standIn.stop();
		for (Window w : Window.getWindows()) {
			w.dispose();
		}
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	private boolean status(String address, String control, String value) {
		return value.equals(device.getNode(address).getAction(control));
	}

	private static void click(JComponent c, int count) {
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 1, 1, count, false));
	}

	/** A model listener that hands the arguments of one of its methods to the action. */
	private IModelChangeListener listen(String method, Consumer<Object[]> action) {
		IModelChangeListener l = (IModelChangeListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IModelChangeListener.class }, (p, m, a) -> {
					if (m.getName().equals(method)) {
						action.accept(a);
					} else if (m.getName().equals("equals")) {
						return p == a[0];
					} else if (m.getName().equals("hashCode")) {
						return System.identityHashCode(p);
					}
					return null;
				});
		UDControlPoint.getInstance().addUDModelChangeListener(l);
		listeners.add(l);
		return l;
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

	@Test
	public void treesAreFilledFromTheController() {
		DbSceneNode evening = UDNodesManager.getScenesTree().getSceneNode(null, "20001");
		assertEquals("Evening", evening.name);
		assertEquals(3, evening.getChildCount());
		DbFolderNode kitchen = UDNodesManager.getFoldersTree().getFolderNode(null, "10002");
		assertEquals("10001", ((UDTreeNodeBase) kitchen.getParent()).id);
		assertEquals("1A 2B 3C 1", ((UDTreeNodeBase) kitchen.getChildAt(0)).id);
		// the devices: each primary node at the root, the device's other nodes under it
		UDTreeNodeBase root = UDNodesManager.getDevicesTree().getRootNode();
		assertEquals(3, root.getChildCount());
		UDTreeNodeBase lights = UDNodesManager.getDevicesTree().getDeviceNode(null, "1A 2B 3C 2");
		assertEquals("1A 2B 3C 1", ((UDTreeNodeBase) lights.getParent()).id);
	}

	@Test
	public void sceneTurnedOnAndFastOff() throws Exception {
		InsteonScenePanel scene = new InsteonScenePanel(null, UDControlPoint.groups.get("20001"));
		click(scene.on, 1);
		await(() -> status("1A 2B 3C 1", "ST", "255") && status("1A 2B 3C 2", "ST", "255"));
		click(scene.off, 2);
		await(() -> status("1A 2B 3C 1", "ST", "0") && status("2D 4E 5F 1", "ST", "0"));
	}

	@Test
	public void thermostatSetpointsModeAndFan() throws Exception {
		UDNode node = device.getNode("3A 11 22 1");
		final InsteonThermostatPanel panel = new InsteonThermostatPanel(null, node, true);
		// what the portlet does with each event of the node
		listen("onModelChanged", a -> {
			if (a[3] == node) {
				SwingUtilities.invokeLater(() -> panel.update((UDProxyDevice) a[0], (UDControl) a[1], a[2]));
			}
		});
		// the panel's settings menu: Properties
		((JMenuItem) panel.getDeviceConfigMenu().getComponent(0)).doClick();
		InsteonThermostatPropertiesPanel props = null;
		for (Window w : Window.getWindows()) {
			if (w instanceof InsteonThermostatPropertiesPanel && w.isVisible()) {
				props = (InsteonThermostatPropertiesPanel) w;
			}
		}
		List<JSlider> setpoints = find(props.getContentPane(), JSlider.class);
		setpoints.get(0).setValue(70);
		await(() -> status("3A 11 22 1", "CLISPH", "140"));
		setpoints.get(1).setValue(78);
		await(() -> status("3A 11 22 1", "CLISPC", "156"));
		panel.selectionChanged("1");
		await(() -> status("3A 11 22 1", "CLIMD", "1"));
		props.fanOn.doClick();
		await(() -> status("3A 11 22 1", "CLIFS", "7"));
		final InsteonThermostatPropertiesPanel p = props;
		// the fan's new state, shown once the controller tells it: the button now offers auto
		await(() -> com.telrenix.dashboard.resources.DbNLS.getString("T_FAN_AUTO").equals(p.fanOn.getText()));
	}

	@Test
	public void sceneProfilesOfLightRelayAndClimateChanged() throws Exception {
		UDGroup evening = UDControlPoint.groups.get("20001");
		SceneProfile light = SceneProfileFactory.create(device, device.getNode("1A 2B 3C 1"), evening);
		find(light, JSlider.class).get(0).setValue(50);
		SceneProfile relay = SceneProfileFactory.create(device, device.getNode("2D 4E 5F 1"), evening);
		assertTrue(relay instanceof SceneProfileRelay);
		find(relay, JRadioButton.class).get(1).doClick();
		SceneProfile climate = SceneProfileFactory.create(device, device.getNode("3A 11 22 1"), evening);
		assertTrue(climate instanceof SceneProfileClimate);
		find(climate, JComboBox.class).get(0).setSelectedIndex(2);
		await(() -> {
			SceneProfileAttributes l = SceneProfileAttributes.getSceneAttributes(device, "20001", "20001").get("1A 2B 3C 1");
			SceneProfileAttributes r = SceneProfileAttributes.getSceneAttributes(device, "20001", "20001").get("2D 4E 5F 1");
			SceneProfileAttributes c = SceneProfileAttributes.getSceneAttributes(device, "20001", "20001").get("3A 11 22 1");
			return "128".equals(l.onLevel) && "0".equals(r.onLevel) && c != null && "1".equals(c.thermostatMode);
		});
		// the light is set to the level at once, the relay turned off
		await(() -> status("1A 2B 3C 1", "ST", "128") && status("2D 4E 5F 1", "ST", "0"));
	}

	@Test
	public void deviceMovedIntoSceneThroughTheMovePopup() throws Exception {
		DbSceneNode evening = UDNodesManager.getScenesTree().getSceneNode(null, "20001");
		UDTreeNodeBase thermostat = UDNodesManager.getDevicesTree().getDeviceNode(null, "3A 11 22 1");
		DbDropNodesInfo drop = new DbDropNodesInfo(evening);
		drop.addDropNode(new UDDropNodesInfo.DropNodeInfo(thermostat, UDDropNodesInfo.PROMPT_FOR_DROP_FLAG));
		InsteonMovePopup popup = new InsteonMovePopup();
		popup.refresh(drop);
		UDNodesManager.getInstance().startMove(popup);
		assertTrue(popup.isStarted());
		// the user picks the controller role
		((UDDropNodesInfo.DropNodeInfo) popup.getSelectedValue()).setUserDropFlag('\u0010');
		popup.doOk();
		UDGroup g = UDControlPoint.groups.get("20001");
		assertTrue(g.getMembers(device).contains("3A 11 22 1"));
		assertEquals(UDGroup.ROLE_CONTROLLER, g.getRole("3A 11 22 1"));
		await(() -> evening.getChildCount() == 4);
		// the controller has it too
		device.refreshNodes();
		assertEquals(UDGroup.ROLE_CONTROLLER, UDControlPoint.groups.get("20001").getRole("3A 11 22 1"));
	}

	@Test
	public void devicesAddedToAndRemovedFromAFolderSelection() {
		FolderDeviceListDialog dialog = new FolderDeviceListDialog(null, "My Devices", null);
		javax.swing.table.TableModel m = find(dialog.getContentPane(), org.jdesktop.swingx.JXTreeTable.class).get(0).getModel();
		DbFolderNode kitchen = UDNodesManager.getFoldersTree().getFolderNode(null, "10002");
		UDTreeNodeBase porch = UDNodesManager.getFoldersTree().getLeafNode(null, "2D 4E 5F 1");
		UDTreeNodeBase lights = UDNodesManager.getFoldersTree().getLeafNode(null, "1A 2B 3C 1");
		org.jdesktop.swingx.JXTreeTable table = find(dialog.getContentPane(), org.jdesktop.swingx.JXTreeTable.class).get(0);
		table.expandAll();
		int row = table.getRowForPath(new javax.swing.tree.TreePath(kitchen.getPath()));
		m.setValueAt(Boolean.TRUE, row, 1);
		SelectedDeviceListNodes selected = dialog.getSelectedNodes();
		assertTrue(selected.includeInView(lights));
		assertFalse(selected.includeInView(porch));
		m.setValueAt(Boolean.FALSE, row, 1);
		assertFalse(dialog.getSelectedNodes().includeInView(lights));
	}

	@Test
	public void insteonDeviceAddedByAddressAndLinking() throws Exception {
		InsteonAddDialog add = new InsteonAddDialog(null);
		add.name.setText("Garage Light");
		add.address.setText("aa.bb.cc");
		// what the driver does with the dialog's answers
		String address = com.udi.insteon.client.InsteonOps.formatNodeAddress(add.getAddress(), add.getDeviceType());
		assertEquals("AA BB CC 1", address);
		assertTrue(device.addNode(address, add.getName(), add.getDeviceType(), add.getLinkOption()));
		assertEquals("Garage Light", device.getNode("AA BB CC 1").name);
		assertTrue(com.udi.insteon.client.InsteonOps.isDimmable(device.getNode("AA BB CC 1")));
		// linking: the controller tells of linking mode; the dialog's finish ends it
		final List<String> told = new ArrayList<String>();
		listen("onDiscoveringNodes", a -> told.add("start"));
		listen("onNodeDiscoveryStopped", a -> told.add("stop"));
		assertTrue(device.discoverNodes(null));
		await(() -> told.contains("start"));
		InsteonLinkingDialog linking = new InsteonLinkingDialog(null);
		assertEquals(UDProxyDevice.ADD_NODE_AND_RESET, linking.getLinkOption());
		assertTrue(device.cancelNodesDiscovery(linking.getLinkOption()));
		await(() -> told.contains("stop"));
	}

	@Test
	public void em3AndPcm40PanelsShowReadingsAndSendOnOff() throws Exception {
		UDNode main = device.getNode("EM 01 02 1");
		EM3Panel monitor = new EM3Panel(null, main, true);
		monitor.update(device, device.controls.get("ST"), main.getAction("ST"));
		List<JLabel> labels = find(monitor, JLabel.class);
		boolean shown = false;
		for (JLabel l : labels) {
			shown |= l.getText() != null && l.getText().contains("1234.56");
		}
		assertTrue(shown);
		EM3Panel relay = new EM3Panel(null, device.getNode("EM 01 02 24"), true);
		click(find(relay, com.telrenix.dashboard.widgets.UDOpsButton.class).get(0), 1);
		await(() -> status("EM 01 02 24", "ST", "255"));
		UDNode meter = device.getNode("ZW002_1");
		PCM40Panel pcm = new PCM40Panel(null, meter, true);
		pcm.update(device, new UDControl("CV", "CV"), meter.getAction("CV"));
		shown = false;
		for (JLabel l : find(pcm, JLabel.class)) {
			shown |= l.getText() != null && l.getText().contains("120.10");
		}
		assertTrue(shown);
	}
}
