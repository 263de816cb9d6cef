/*
 * Drives the console's Z-Wave driver through its Swing UI. It checks how a Z-Wave node shows in
 * the overview and in its own view, and that a changed node kind is dropped until Synchronize. It
 * also checks that include, exclude and learn mode each raise a ZWaveLinkProgressDialog, and that
 * the trigger catalog lists the driver's operators. The helpers find menus, buttons and dialogs by
 * their visible text, so renaming a menu item or a dialog title breaks the lookup.
 */
package com.telrenix.ui.driver.zwave;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;

import org.junit.Test;

import com.telrenix.client.ui.ConsoleTestSupport;
import com.telrenix.ui.d2d.UDTriggerCatalogEntry;
import com.telrenix.ui.views.AbstractView;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

/**
 * The console, started by its main against the controller stand-in (on loopback), with the Z-Wave
 * driver it registers as it logs in.
 */
public class ZWaveProductDriverTest extends ConsoleTestSupport {
	private static List<String> texts(Component c) throws Exception {
		List<String> texts = new ArrayList<String>();
		// The labels are read inside invokeAndWait, so the component tree is walked on the event
		// dispatch thread while the driver may still be updating it.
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
		// fail throws an AssertionError, so the return below is never reached.
		fail("no Z-Wave menu");
		return null;
	}

	private static ZWaveLinkProgressDialog progress(String title) {
		for (Window w : Window.getWindows()) {
			// Only a showing dialog counts, so a closed dialog with the same title gives null. The
			// tests rely on this to wait for a dialog to go away.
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
		// The overview row lists the name, the status (the dimmer's level), the address and the
		// kind.
		assertEquals(Arrays.asList("Hall Dimmer", "40%", "ZW003_1", "Multilevel Switch"), row(overview, "Hall Dimmer"));

		AbstractView view = select("Hall Dimmer");
		assertTrue(view instanceof ZWaveLocationView);
		assertTrue(texts(view).containsAll(Arrays.asList("Hall Dimmer", "Multilevel Switch", "40%")));
		JLabel icon = all(view, JLabel.class).get(0);
		// The first label of the view is the icon, picked from the node's kind.
		assertTrue(icon.getIcon().toString().endsWith("zwave/images/dimmer.png"));

		// the controller says the node's kind changed: the driver forgets it until it synchronizes
		console.onNodeSupportedTypeInfoChanged(device, "ZW003_1");
		// The kind disappears asynchronously, so the test polls rather than asserting at once.
		waitFor(() -> !texts(select("Hall Dimmer")).contains("Multilevel Switch"));
		JPopupMenu menu = treeNode("Hall Dimmer").getMenu(0);
		JMenu zwave = (JMenu) menu.getComponent(0);
		// The first popup menu of the tree node starts with the Z-Wave submenu, which has five
		// entries, Synchronize among them.
		assertEquals(5, zwave.getMenuComponentCount());
		EventQueue.invokeAndWait(() -> button(zwave, "Synchronize").doClick());
		waitFor(() -> texts(console.getCurrentView()).contains("Multilevel Switch"));
	}

	@Test
	public void addingAndExcludingADeviceShowsTheProgressDialog() throws Exception {
		UDProxyDevice device = UDControlPoint.firstDevice;
		EventQueue.invokeAndWait(() -> button(zwaveMenu(), "Add/Include a Z-Wave Device").doClick());
		// waitFor returns once the dialog is found. ControllerStandIn lets a waiting device join
		// about half a second after IncludeDevice, then sends mode 0, after which the dialog
		// closes.
		waitFor(() -> progress("Device Discovery"));
		waitFor(() -> treeNode("Front Door Lock"));
		waitFor(() -> progress("Device Discovery") == null);
		assertEquals("Door Lock", console.getDeviceDescription(device.getNode("ZW004_1")));

		EventQueue.invokeAndWait(() -> button(zwaveMenu(), "Remove/Exclude a Z-Wave Device").doClick());
		waitFor(() -> progress("Exclude Devices"));
		// On exclude, ControllerStandIn removes the last Z-Wave node (the lock just added) and
		// puts it back among the waiting devices.
		waitFor(() -> treeNode("Front Door Lock") == null && progress("Exclude Devices") == null);
		assertNull(device.getNode("ZW004_1"));

		// learn mode lasts until the dialog's Cancel stops it
		EventQueue.invokeAndWait(() -> button(zwaveMenu(), "Receive (Learn Mode)").doClick());
		// waitFor hands back the dialog it found, which is kept so that its Cancel button can be
		// clicked and its closing checked.
		ZWaveLinkProgressDialog learning = waitFor(() -> progress("Device Discovery"));
		EventQueue.invokeAndWait(() -> button(learning, "Cancel").doClick());
		waitFor(() -> !learning.isShowing());
	}

	@Test
	public void triggerCatalogOfZWaveNodesIsTheDrivers() {
		UDTriggerCatalogEntry dimmer = console.getTriggerDevice().getCatalogEntry(UDControlPoint.firstDevice.getNode("ZW003_1"));
		// These lists come from the driver: comparisons for the level, and On, Off, Brighten and
		// Dim as actions.
		assertEquals(Arrays.asList("is", "is not", "<", ">", "<=", ">="), names(dimmer.statusOps));
		assertEquals(Arrays.asList("On", "Off", "Brighten", "Dim"), names(dimmer.actionValues));
		assertTrue(names(dimmer.statusValues).containsAll(Arrays.asList("Off", "50%", "On")));
	}
}
