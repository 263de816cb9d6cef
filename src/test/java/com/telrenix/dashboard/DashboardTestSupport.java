package com.telrenix.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telrenix.stubs.controller.ControllerStandIn;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.net.URL;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Test helpers: the Dashboard connected to a controller stand-in as its start-up connects it, and
 * bounded waits for windows, components and values.
 */
public class DashboardTestSupport {
	/**
	 * Upper bound in milliseconds on every wait here.
	 */
	private static final long WAIT = 10000;

	/** Finds the stand-in from its description and logs in, as the Dashboard's start does. */
	public static UDProxyDevice connect(ControllerStandIn standIn) throws Exception {
		UDControlPoint.firstDevice = null;
		UDControlPoint.devices.clear();
		UDControlPoint.groups.clear();
		UDControlPoint.folders.clear();
		UDControlPoint.MinimalStart();
		UDProxyDevice device = UDControlPoint.getInstance().addDevices(standIn.getUUID(), new URL(standIn.getDescriptionURL()));
		assertTrue(device.authenticate("admin", "admin"));
		return device;
	}

	/** Runs r on a thread of its own (for handlers that open a modal dialog). */
	public static void inThread(Runnable r) {
		Thread t = new Thread(r);
		// Daemon, so a handler stuck in a modal dialog does not keep the JVM running.
		t.setDaemon(true);
		t.start();
	}

	/** The showing window of that type, waited for. */
	public static <T extends Window> T window(Class<T> type) throws InterruptedException {
		for (long end = System.currentTimeMillis() + WAIT; System.currentTimeMillis() < end; Thread.sleep(50)) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					return type.cast(w);
				}
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	/**
	 * Disposes every window, on the event thread in one step (disposing them one by one from a test
	 * thread could wait forever).
	 */
	public static void disposeWindows() throws Exception {
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
	}

	/** Closes the dialogs a test left open, on the event thread in one step. */
	public static void closeWindows() throws Exception {
		javax.swing.SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof Dialog && w.isShowing()) {
					w.dispose();
				}
			}
		});
	}

	/** The first component of that type under root (with that text, when text is not null). */
	public static <T extends Component> T find(Container root, Class<T> type, String text) {
		for (Component c : root instanceof JPopupMenu ? ((JPopupMenu) root).getComponents() : root.getComponents()) {
			// Text is compared only on buttons, so with a text given any other component never
			// matches; null when nothing matches.
			if (type.isInstance(c) && (text == null || c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T t = find((Container) c, type, text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Clicks the menu's item of that text. */
	public static void click(JPopupMenu menu, String text) {
		// Throws NullPointerException when the menu has no item of that text.
		find(menu, JMenuItem.class, text).doClick();
	}

	/** Waits until the value is the one expected. */
	public static void waitFor(Object expected, Supplier<Object> actual) throws InterruptedException {
		// Stops as soon as the values are equal; after a timeout the assertion reports the value
		// read last.
		for (long end = System.currentTimeMillis() + WAIT; System.currentTimeMillis() < end && !expected.equals(actual.get());) {
			Thread.sleep(50);
		}
		assertEquals(expected, actual.get());
	}
}
