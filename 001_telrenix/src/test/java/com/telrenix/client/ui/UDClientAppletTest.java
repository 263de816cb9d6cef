package com.telrenix.client.ui;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.telrenix.common.ui.UD2DefaultSkin;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.device.model.UDNode;
import com.telrenix.dialog.UDListDialog;
import com.telrenix.stubs.controller.ControllerStandIn;
import com.telrenix.ui.d2d.NCAEntry;
import com.telrenix.ui.d2d.UDTriggerCatalogEntry;
import com.telrenix.ui.driver.UDProductDriver;
import com.telrenix.ui.tree.UDDropNodesInfo;
import com.telrenix.ui.tree.UDTreeBase;
import com.telrenix.ui.tree.UDTreeNodeBase;
import com.telrenix.ui.views.AbstractView;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

/**
 * The administrative console started by its main against the controller stand-in (on loopback),
 * logged in through its login dialog.
 */
public class UDClientAppletTest {
	private static ControllerStandIn standIn;
	private static UDClientApplet console;
	private static File themeFile;

	@BeforeClass
	public static void startConsole() throws Exception {
		themeFile = new File(Files.createTempDirectory("console").toFile(), "theme.xml");
		System.setProperty("telrenix.theme.file", themeFile.getPath());
		UDControlPoint.firstDevice = null;
		UDControlPoint.devices.clear();
		UDControlPoint.groups.clear();
		UDControlPoint.folders.clear();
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
		UDControlPoint.getInstance().removeUDModelChangeListener(console);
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
			if (w.isShowing() && !all(w, type).isEmpty()) {
				return all(w, type).get(0);
			}
		}
		return null;
	}

	private static <T> List<T> all(Component c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(c)) {
			found.add(type.cast(c));
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				found.addAll(all(child, type));
			}
		}
		if (c instanceof JMenu) {
			for (Component child : ((JMenu) c).getMenuComponents()) {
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

	/** The node of that name in the network tree. */
	private static UDTreeNodeBase treeNode(String name) {
		UDTreeBase tree = all(console.getContentPane(), UDTreeBase.class).get(0);
		for (Enumeration<?> e = tree.getRootNode().breadthFirstEnumeration(); e.hasMoreElements();) {
			UDTreeNodeBase n = (UDTreeNodeBase) e.nextElement();
			if (n.name.equals(name)) {
				return n;
			}
		}
		fail("no " + name);
		return null;
	}

	/** Selects the node of that name in the network tree; the view it shows. */
	private static AbstractView select(String name) throws Exception {
		UDTreeBase tree = all(console.getContentPane(), UDTreeBase.class).get(0);
		EventQueue.invokeAndWait(() -> tree.setSelectionPath(new TreePath(treeNode(name).getPath())));
		return console.getCurrentView();
	}

	/** The row of the table showing the node of that name, as the user reads it. */
	private static List<Object> row(AbstractView view, String name) throws Exception {
		JTable table = all(view, JTable.class).get(0);
		List<Object> row = new ArrayList<Object>();
		EventQueue.invokeAndWait(() -> {
			for (int r = 0; r < table.getRowCount(); r++) {
				if (name.equals(table.getValueAt(r, 0))) {
					for (int c = 0; c < table.getColumnCount(); c++) {
						row.add(table.getValueAt(r, c));
					}
				}
			}
		});
		return row;
	}

	@Test
	public void overviewShowsTheControllersNodesWithTheirStatesAndTypes() throws Exception {
		AbstractView overview = select("Home Controller");
		JTable table = all(overview, JTable.class).get(0);
		assertEquals(8, table.getRowCount());
		assertEquals("Current State", table.getColumnName(1));
		assertEquals(Arrays.asList("Kitchen Lights", "Off", "1A 2B 3C 1", "unsupported"), row(overview, "Kitchen Lights"));
		assertEquals(Arrays.asList("Porch Light", "On", "2D 4E 5F 1", "unsupported"), row(overview, "Porch Light"));

		// a node of a family that has a product driver takes its type from the driver
		console.productDrivers.add(new UDProductDriver("1") {
			public String getDeviceDescription(UDNode node) {
				return "Insteon " + node.typeReadable;
			}
		});
		select("Downstairs");
		overview = select("Home Controller");
		assertEquals("Insteon 01.20", row(overview, "Kitchen Lights").get(3));
	}

	@Test
	public void groupViewSendsOnAndOffToTheScene() throws Exception {
		UDProxyDevice device = UDControlPoint.firstDevice;
		AbstractView scene = select("Evening");
		assertEquals(3, all(scene, JTable.class).get(0).getRowCount());

		EventQueue.invokeAndWait(() -> button(scene, "On").doClick());
		waitFor(() -> "255".equals(device.getNode("1A 2B 3C 1").getAction("ST")));
		waitFor(() -> "On".equals(row(scene, "Kitchen Lights").get(1)));

		EventQueue.invokeAndWait(() -> button(scene, "Off").doClick());
		waitFor(() -> "0".equals(device.getNode("2D 4E 5F 1").getAction("ST")));
		waitFor(() -> "Off".equals(row(scene, "Porch Light").get(1)));
	}

	/** Chooses the file in the File menu's "Set Theme..." chooser. */
	private static void setTheme(String consoleName) throws Exception {
		File skin = File.createTempFile("skin", ".xml");
		Files.write(skin.toPath(), ("<skin><string id='oem.product.console' value='" + consoleName + "'/></skin>").getBytes());
		JMenu file = console.getJMenuBar().getMenu(0);
		EventQueue.invokeLater(() -> button(file, "Set Theme...").doClick());
		JFileChooser chooser = waitFor(() -> showing(JFileChooser.class));
		EventQueue.invokeAndWait(() -> {
			chooser.setSelectedFile(skin);
			chooser.approveSelection();
		});
		waitFor(() -> consoleName.equals(console.getDeviceName()));
	}

	@Test
	public void themeIsSetSavedRestoredAndRemoved() throws Exception {
		JMenu file = console.getJMenuBar().getMenu(0);
		assertEquals("Administrative Console", console.getDeviceName());
		// the OEM skin's colour
		assertEquals(Color.BLACK, UD2DefaultSkin.getTheme().getColor("d2dEntryColor", null));

		setTheme("Console A");
		EventQueue.invokeAndWait(() -> button(file, "Save Theme").doClick());
		assertTrue(themeFile.isFile());

		setTheme("Console B");
		EventQueue.invokeAndWait(() -> button(file, "Restore Theme").doClick());
		assertEquals("Console A", console.getDeviceName());
		assertEquals(Color.BLACK, UD2DefaultSkin.getTheme().getColor("d2dEntryColor", null));

		EventQueue.invokeAndWait(() -> button(file, "Remove Theme").doClick());
		assertEquals("Administrative Console", console.getDeviceName());
		assertFalse(themeFile.exists());
	}

	@Test
	public void droppedNodeMovesIntoTheFolderAndTheMoveDialogNeverShows() throws Exception {
		UDDropNodesInfo info = new UDDropNodesInfo(treeNode("Kitchen"));
		info.addDropNode(new UDDropNodesInfo.DropNodeInfo(treeNode("Porch Light"), UDDropNodesInfo.PROMPT_FOR_DROP_FLAG));
		EventQueue.invokeAndWait(() -> console.moveNodes(info));
		assertNull(showing(UDListDialog.class));
		waitFor(() -> "10002".equals(UDControlPoint.firstDevice.getNode("2D 4E 5F 1").parent));
		waitFor(() -> Collections.list(treeNode("Kitchen").children()).toString().contains("Porch Light"));
	}

	@Test
	public void restoreAsksFirstAndStopsOnNo() throws Exception {
		JMenu file = console.getJMenuBar().getMenu(0);
		EventQueue.invokeLater(() -> button(file, "Restore ISY").doClick());
		JOptionPane question = waitFor(() -> showing(JOptionPane.class));
		assertTrue(question.getMessage().toString().contains("replace all settings"));
		EventQueue.invokeAndWait(() -> button(question, "No").doClick());
		waitFor(() -> showing(JOptionPane.class) == null);
		Thread.sleep(300);
		assertNull(showing(JFileChooser.class));
	}

	private static List<String> names(List<NCAEntry> entries) {
		List<String> names = new ArrayList<String>();
		for (NCAEntry e : entries) {
			names.add(e.name);
		}
		return names;
	}

	@Test
	public void triggerCatalogHasTheEntriesAndOperatorsOfTheNodes() {
		UDProxyDevice device = UDControlPoint.firstDevice;
		UDTriggerCatalogEntry dimmer = console.getTriggerDevice().getCatalogEntry(device.getNode("1A 2B 3C 1"));
		assertEquals(Arrays.asList("is", "is not", "<", ">", "<=", ">="), names(dimmer.statusOps));
		assertEquals(Arrays.asList("is", "is not"), names(dimmer.controlOps));
		assertEquals("DON", dimmer.controlValues.get(0).command);
		assertTrue(names(dimmer.statusValues).containsAll(Arrays.asList("Off", "100%")));

		UDTriggerCatalogEntry relay = console.getTriggerDevice().getCatalogEntry(device.getNode("2D 4E 5F 1"));
		assertEquals(Arrays.asList("is", "is not"), names(relay.statusOps));
	}
}
