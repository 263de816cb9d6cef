/*
 * Starts the administrative console once per test class through its own main, connected to a
 * ControllerStandIn on loopback, and logs in as a user would. It supplies helpers that poll for
 * windows, search component trees (menus included), select network-tree nodes and read table rows.
 * All Swing work is done on the event thread.
 */
package com.telrenix.client.ui;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.tree.TreePath;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.stubs.controller.ControllerStandIn;
import com.telrenix.ui.d2d.NCAEntry;
import com.telrenix.ui.tree.UDTreeBase;
import com.telrenix.ui.tree.UDTreeNodeBase;
import com.telrenix.ui.views.AbstractView;
import com.telrenix.upnp.UDControlPoint;

/**
 * The administrative console started by its main against the controller stand-in (on loopback),
 * logged in through its login dialog; and the ways the console tests find and work its windows.
 */
public abstract class ConsoleTestSupport {
	/**
	 * These fields are shared by every test in the subclass. They are set once in startConsole and
	 * released in stop.
	 */
	protected static ControllerStandIn standIn;
	protected static UDClientApplet console;
	protected static File themeFile;

	@BeforeClass
	public static void startConsole() throws Exception {
		// The theme file lives in a new temporary directory, so saving and removing a theme never
		// touch a real one.
		themeFile = new File(Files.createTempDirectory("console").toFile(), "theme.xml");
		System.setProperty("telrenix.theme.file", themeFile.getPath());
		// Clears the static device, group and folder registries so nothing from an earlier test
		// class shows up in this console.
		UDControlPoint.firstDevice = null;
		UDControlPoint.devices.clear();
		UDControlPoint.groups.clear();
		UDControlPoint.folders.clear();
		standIn = new ControllerStandIn(0, "admin", "secret", -1).start();
		// main runs on its own thread so that this thread can wait for the login dialog and fill
		// it in.
		Thread main = new Thread(() -> UDClientApplet.main(new String[] { standIn.getUUID(), standIn.getDescriptionURL() }));
		main.start();
		UDPopup login = (UDPopup) waitFor(() -> showing(UDPopup.class));
		EventQueue.invokeAndWait(() -> {
			for (JTextField f : all(login, JTextField.class)) {
				// JPasswordField extends JTextField, so the password field gets "secret" and every
				// other text field gets "admin".
				f.setText(f instanceof JPasswordField ? "secret" : "admin");
			}
			login.doOk();
		});
		// Waits up to 20 s for main to return after the login.
		main.join(20000);
		console = UDClientApplet.getClient();
		assertTrue(console.isShowing());
	}

	@AfterClass
	public static void stop() {
		console.dispose();
		// Unregisters the disposed console so later model changes no longer reach it.
		UDControlPoint.getInstance().removeUDModelChangeListener(console);
		standIn.stop();
	}

	/**
	 * Polls every 50 ms for up to 10 s. A result counts when it is non-null and not Boolean.FALSE,
	 * so a Boolean check waits for true and a lookup waits for an object. The return after fail is
	 * never reached, because fail throws.
	 */
	protected static <T> T waitFor(Callable<T> what) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			T t = what.call();
			if (t != null && !Boolean.FALSE.equals(t)) {
				return t;
			}
		}
		fail("timed out");
		return null;
	}

	/** A showing window of the type, or the first component of the type in a showing window. */
	protected static <T> T showing(Class<T> type) {
		// The first showing window that is, or contains, a component of the type wins.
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

	/**
	 * Collects c and all of its descendants that are of the type, depth-first.
	 */
	protected static <T> List<T> all(Component c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(c)) {
			found.add(type.cast(c));
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				found.addAll(all(child, type));
			}
		}
		// A JMenu's items are kept in its popup rather than among its children, so they are
		// searched separately. This is how button finds items such as "Set Theme...".
		if (c instanceof JMenu) {
			for (Component child : ((JMenu) c).getMenuComponents()) {
				found.addAll(all(child, type));
			}
		}
		return found;
	}

	/**
	 * Needs an exact text match. The first match wins, and the test fails when there is none.
	 */
	protected static AbstractButton button(Component c, String text) {
		for (AbstractButton b : all(c, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		fail("no " + text);
		return null;
	}

	/** The node of that name in the network tree, or null. */
	protected static UDTreeNodeBase treeNode(String name) {
		// The first UDTreeBase in the content pane is taken to be the network tree. The search is
		// breadth-first, so with duplicate names the shallowest node is returned.
		UDTreeBase tree = all(console.getContentPane(), UDTreeBase.class).get(0);
		for (Enumeration<?> e = tree.getRootNode().breadthFirstEnumeration(); e.hasMoreElements();) {
			UDTreeNodeBase n = (UDTreeNodeBase) e.nextElement();
			if (n.name.equals(name)) {
				return n;
			}
		}
		return null;
	}

	/** Selects the node of that name in the network tree; the view it shows. */
	protected static AbstractView select(String name) throws Exception {
		UDTreeBase tree = all(console.getContentPane(), UDTreeBase.class).get(0);
		UDTreeNodeBase node = treeNode(name);
		assertNotNull("no " + name, node);
		// Selecting on the event thread and waiting lets the console switch views before
		// getCurrentView is read.
		EventQueue.invokeAndWait(() -> tree.setSelectionPath(new TreePath(node.getPath())));
		return console.getCurrentView();
	}

	/** The row of the table showing the node of that name, as the user reads it. */
	protected static List<Object> row(AbstractView view, String name) throws Exception {
		// Column 0 holds the name. If several rows match, all their cells are appended, and no
		// match gives an empty list.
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

	protected static List<String> names(List<NCAEntry> entries) {
		List<String> names = new ArrayList<String>();
		for (NCAEntry e : entries) {
			names.add(e.name);
		}
		return names;
	}
}
