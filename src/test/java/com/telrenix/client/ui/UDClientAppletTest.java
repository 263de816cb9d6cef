/*
 * Drives the logged-in console through ConsoleTestSupport. The tests cover the controller
 * overview, scene commands, themes, drag-and-drop moves, the restore prompt and the trigger
 * catalog. They wait on both the controller's node states and the console's tables, because
 * changes reach the tables only after the controller reports them.
 */
package com.telrenix.client.ui;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.Test;

import com.telrenix.common.ui.UD2DefaultSkin;
import com.telrenix.device.model.UDNode;
import com.telrenix.dialog.UDListDialog;
import com.telrenix.ui.d2d.UDTriggerCatalogEntry;
import com.telrenix.ui.driver.UDProductDriver;
import com.telrenix.ui.tree.UDDropNodesInfo;
import com.telrenix.ui.views.AbstractView;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

/**
 * The administrative console's jobs, against the controller stand-in.
 */
public class UDClientAppletTest extends ConsoleTestSupport {

	/**
	 * The overview lists 8 nodes. Each row reads name, state, address and type, and a node with no
	 * driver shows "unsupported".
	 */
	@Test
	public void overviewShowsTheControllersNodesWithTheirStatesAndTypes() throws Exception {
		AbstractView overview = select("Home Controller");
		JTable table = all(overview, JTable.class).get(0);
		assertEquals(8, table.getRowCount());
		assertEquals("Current State", table.getColumnName(1));
		assertEquals(Arrays.asList("Kitchen Lights", "Off", "1A 2B 3C 1", "unsupported"), row(overview, "Kitchen Lights"));
		assertEquals(Arrays.asList("Porch Light", "On", "2D 4E 5F 1", "unsupported"), row(overview, "Porch Light"));
		// the energy monitor's status is no 0-255 level: shown as it is
		assertEquals("123456", row(overview, "Energy Monitor").get(1));

		// a node of a family that has a product driver takes its type from the driver
		console.productDrivers.add(new UDProductDriver("1") {
			// This driver is registered for family "1" and builds the type column from the node's
			// readable type, so 01.20 becomes "Insteon 01.20".
			public String getDeviceDescription(UDNode node) {
				return "Insteon " + node.typeReadable;
			}
		});
		// Selecting another node and then the controller again rebuilds the overview, so it picks
		// up the new driver.
		select("Downstairs");
		overview = select("Home Controller");
		assertEquals("Insteon 01.20", row(overview, "Kitchen Lights").get(3));
	}

	/**
	 * Each command is confirmed twice: first by the node's ST on the controller (255 for On, 0 for
	 * Off), then by the scene table's state column.
	 */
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
		// The skin sets only the console name. The test uses that name to tell when a theme has
		// been applied.
		File skin = File.createTempFile("skin", ".xml");
		Files.write(skin.toPath(), ("<skin><string id='oem.product.console' value='" + consoleName + "'/></skin>").getBytes());
		JMenu file = console.getJMenuBar().getMenu(0);
		// invokeLater rather than invokeAndWait, because the chooser is modal and would block the
		// event thread call until it closed.
		EventQueue.invokeLater(() -> button(file, "Set Theme...").doClick());
		JFileChooser chooser = waitFor(() -> showing(JFileChooser.class));
		EventQueue.invokeAndWait(() -> {
			chooser.setSelectedFile(skin);
			chooser.approveSelection();
		});
		waitFor(() -> consoleName.equals(console.getDeviceName()));
	}

	/**
	 * The file chooser also shows the OEM skin's d2dEntryColor being black, and that colour
	 * staying black after a restore.
	 */
	@Test
	public void themeIsSetSavedRestoredAndRemoved() throws Exception {
		JMenu file = console.getJMenuBar().getMenu(0);
		assertEquals("Administrative Console", console.getDeviceName());
		// the OEM skin's colour
		assertEquals(Color.BLACK, UD2DefaultSkin.getTheme().getColor("d2dEntryColor", null));

		// Saving writes console A's theme to the file set in startConsole. Restoring after B
		// brings back A, and removing returns to the default name and deletes the file.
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
		// Porch Light is dropped on the Kitchen folder even though PROMPT_FOR_DROP_FLAG is set. No
		// list dialog may appear, and the node's parent on the controller must become 10002 before
		// the tree shows the node under Kitchen.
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
		// Clicked later for the same reason as in setTheme: the confirmation is modal.
		EventQueue.invokeLater(() -> button(file, "Restore ISY").doClick());
		JOptionPane question = waitFor(() -> showing(JOptionPane.class));
		assertTrue(question.getMessage().toString().contains("replace all settings"));
		EventQueue.invokeAndWait(() -> button(question, "No").doClick());
		waitFor(() -> showing(JOptionPane.class) == null);
		// Gives a chooser time to appear wrongly after No, before checking that none is showing.
		Thread.sleep(300);
		assertNull(showing(JFileChooser.class));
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
