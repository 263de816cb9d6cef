package com.telrenix.ui.driver.zwave;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.telrenix.client.ui.UDClientApplet;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.stubs.controller.ControllerStandIn;
import com.telrenix.ui.d2d.NCAEntry;
import com.telrenix.ui.d2d.UDTriggerCatalogEntry;
import com.telrenix.ui.tree.UDTreeBase;
import com.telrenix.ui.tree.UDTreeNodeBase;
import com.telrenix.ui.views.AbstractView;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

/**
 * The console, started by its main against the controller stand-in (on loopback), with the Z-Wave
 * driver it registers as it logs in.
 */
public class ZWaveProductDriverTest {
	private static ControllerStandIn standIn;
	private static UDClientApplet console;

	@BeforeClass
	public static void startConsole() throws Exception {
		standIn = new ControllerStandIn(0, "admin", "secret", -1).start();
		Thread main = new Thread(() -> UDClientApplet.main(new String[] { standIn.getUUID(), standIn.getDescriptionURL() }));
		main.start();
		UDPopup login = (UDPopup) waitFor(() -> showing(UDPopup.class));
		EventQueue.invokeAndWait(() -> {
			for (JTextField f : all(login, JTextField.class)) {
				f.setText(f instanceof JPasswordField ? "secret" : "admin");
			}
			login.doOk();
		});
		main.join(20000);
		console = UDClientApplet.getClient();
		assertTrue(console.isShowing());
	}

	@AfterClass
	public static void stop() {
		console.dispose();
		standIn.stop();
	}

	private static <T> T waitFor(Callable<T> what) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			T t = what.call();
			if (t != null && !Boolean.FALSE.equals(t)) {
				return t;
			}
		}
		fail("timed out");
		return null;
	}

	private static <T> T showing(Class<T> type) {
		for (Window w : Window.getWindows()) {
			if (w.isShowing() && type.isInstance(w)) {
				return type.cast(w);
			}
		}
		return null;
	}

	private static <T> List<T> all(Component c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(c)) {
			found.add(type.cast(c));
		}
		if (c instanceof JMenu) {
			for (Component child : ((JMenu) c).getMenuComponents()) {
				found.addAll(all(child, type));
			}
		} else if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				found.addAll(all(child, type));
			}
		}
		return found;
	}

	private static AbstractButton button(Component c, String text) {
		for (AbstractButton b : all(c, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		fail("no " + text);
		return null;
	}

	private static UDTreeNodeBase treeNode(String name) {
		UDTreeBase tree = all(console.getContentPane(), UDTreeBase.class).get(0);
		for (Enumeration<?> e = tree.getRootNode().breadthFirstEnumeration(); e.hasMoreElements();) {
			UDTreeNodeBase n = (UDTreeNodeBase) e.nextElement();
			if (n.name.equals(name)) {
				return n;
			}
		}
		return null;
	}

	private static AbstractView select(String name) throws Exception {
		UDTreeBase tree = all(console.getContentPane(), UDTreeBase.class).get(0);
		EventQueue.invokeAndWait(() -> tree.setSelectionPath(new TreePath(treeNode(name).getPath())));
		return console.getCurrentView();
	}

	private static List<String> texts(Component c) throws Exception {
		List<String> texts = new ArrayList<String>();
		EventQueue.invokeAndWait(() -> {
			for (JLabel l : all(c, JLabel.class)) {
				texts.add(l.getText());
			}
		});
		return texts;
	}

	/** The Z-Wave menu of the menu bar. */
	private static JMenu zwaveMenu() {
		JMenuBar bar = console.getJMenuBar();
		for (int i = 0; i < bar.getMenuCount(); i++) {
			if ("Z-Wave".equals(bar.getMenu(i).getText())) {
				return bar.getMenu(i);
			}
		}
		fail("no Z-Wave menu");
		return null;
	}

	private static ZWaveLinkProgressDialog progress(String title) {
		for (Window w : Window.getWindows()) {
			if (w.isShowing() && w instanceof ZWaveLinkProgressDialog && title.equals(((ZWaveLinkProgressDialog) w).getTitle())) {
				return (ZWaveLinkProgressDialog) w;
			}
		}
		return null;
	}

	@Test
	public void zwaveNodeShowsItsKindStatusAndIconAndItsMenuSynchronizesIt() throws Exception {
		UDProxyDevice device = UDControlPoint.firstDevice;
		AbstractView overview = select("Home Controller");
		JTable table = all(overview, JTable.class).get(0);
		List<Object> row = new ArrayList<Object>();
		EventQueue.invokeAndWait(() -> {
			for (int r = 0; r < table.getRowCount(); r++) {
				if ("Hall Dimmer".equals(table.getValueAt(r, 0))) {
					for (int c = 0; c < table.getColumnCount(); c++) {
						row.add(table.getValueAt(r, c));
					}
				}
			}
		});
		assertEquals(Arrays.asList("Hall Dimmer", "40%", "ZW003_1", "Multilevel Switch"), row);

		AbstractView view = select("Hall Dimmer");
		assertTrue(view instanceof ZWaveLocationView);
		assertTrue(texts(view).containsAll(Arrays.asList("Hall Dimmer", "Multilevel Switch", "40%")));
		JLabel icon = all(view, JLabel.class).get(0);
		assertTrue(icon.getIcon().toString().endsWith("zwave/images/dimmer.png"));

		// the controller says the node's kind changed: the driver forgets it until it synchronizes
		console.onNodeSupportedTypeInfoChanged(device, "ZW003_1");
		waitFor(() -> !texts(select("Hall Dimmer")).contains("Multilevel Switch"));
		JPopupMenu menu = treeNode("Hall Dimmer").getMenu(0);
		JMenu zwave = (JMenu) menu.getComponent(0);
		assertEquals(5, zwave.getMenuComponentCount());
		EventQueue.invokeAndWait(() -> button(zwave, "Synchronize").doClick());
		waitFor(() -> texts(console.getCurrentView()).contains("Multilevel Switch"));
	}

	@Test
	public void addingAndExcludingADeviceShowsTheProgressDialog() throws Exception {
		UDProxyDevice device = UDControlPoint.firstDevice;
		EventQueue.invokeAndWait(() -> button(zwaveMenu(), "Add/Include a Z-Wave Device").doClick());
		waitFor(() -> progress("Device Discovery"));
		waitFor(() -> treeNode("Front Door Lock"));
		waitFor(() -> progress("Device Discovery") == null);
		assertEquals("Door Lock", console.getDeviceDescription(device.getNode("ZW004_1")));

		EventQueue.invokeAndWait(() -> button(zwaveMenu(), "Remove/Exclude a Z-Wave Device").doClick());
		waitFor(() -> progress("Exclude Devices"));
		waitFor(() -> treeNode("Front Door Lock") == null && progress("Exclude Devices") == null);
		assertNull(device.getNode("ZW004_1"));

		// learn mode lasts until the dialog's Cancel stops it
		EventQueue.invokeAndWait(() -> button(zwaveMenu(), "Receive (Learn Mode)").doClick());
		ZWaveLinkProgressDialog learning = waitFor(() -> progress("Device Discovery"));
		EventQueue.invokeAndWait(() -> button(learning, "Cancel").doClick());
		waitFor(() -> !learning.isShowing());
	}

	private static List<String> names(List<NCAEntry> entries) {
		List<String> names = new ArrayList<String>();
		for (NCAEntry e : entries) {
			names.add(e.name);
		}
		return names;
	}

	@Test
	public void triggerCatalogOfZWaveNodesIsTheDrivers() {
		UDTriggerCatalogEntry dimmer = console.getTriggerDevice().getCatalogEntry(UDControlPoint.firstDevice.getNode("ZW003_1"));
		assertEquals(Arrays.asList("is", "is not", "<", ">", "<=", ">="), names(dimmer.statusOps));
		assertEquals(Arrays.asList("On", "Off", "Brighten", "Dim"), names(dimmer.actionValues));
		assertTrue(names(dimmer.statusValues).containsAll(Arrays.asList("Off", "50%", "On")));
	}
}
