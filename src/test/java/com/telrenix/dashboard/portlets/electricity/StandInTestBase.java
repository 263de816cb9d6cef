package com.telrenix.dashboard.portlets.electricity;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;

import com.telrenix.dashboard.DashboardTestSupport;
import com.telrenix.stubs.controller.ControllerStandIn;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

/**
 * The electricity portlets' tests: the controller stand-in started on loopback, the Dashboard's
 * device logged in and subscribed to its events, and ways to find the windows and fields the
 * program opens.
 */
public abstract class StandInTestBase {
	protected ControllerStandIn standIn;
	protected UDProxyDevice device;

	@Before
	public void connect() throws Exception {
		// Skipped without a display: the tests show and find real windows.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		UDControlPoint.firstDevice = null;
		UDControlPoint.devices.clear();
		// The user name and password here must match those authenticate is given below.
		standIn = new ControllerStandIn(0, "admin", "secret", -1).start();
		UDControlPoint.MinimalStart();
		device = UDControlPoint.getInstance().addDevices(standIn.getUUID(), new URL(standIn.getDescriptionURL()));
		assertTrue(device.authenticate("admin", "secret"));
	}

	@After
	public void stop() throws Exception {
		DashboardTestSupport.disposeWindows();
		// the stand-in ends the event connection first
		standIn.stop();
		device.unsubscribeFromEvents();
	}

	/** Waits (up to 20 seconds) until the condition holds. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polled every 50 ms until a deadline 20000 ms away; a null result counts as false, and an
		// exception from the condition ends the wait with it.
		long end = System.currentTimeMillis() + 20000;
		while (!Boolean.TRUE.equals(condition.call())) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	/** Waits for the program to show a window of the type. */
	protected static <T extends Window> T window(final Class<T> type) throws Exception {
		// A list, as the anonymous class can only read, not assign, the local variable.
		final List<T> found = new ArrayList<T>();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Window w : Window.getWindows()) {
					if (type.isInstance(w) && w.isVisible()) {
						found.add(type.cast(w));
						return true;
					}
				}
				return false;
			}
		});
		return found.get(0);
	}

	/** The components of the type in the container, in the order they were added. */
	protected static <T extends Component> List<T> all(Container c, Class<T> type) {
		List<T> l = new ArrayList<T>();
		// Depth first: a matching container comes before the matches inside it.
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) {
				l.add(type.cast(k));
			}
			if (k instanceof Container) {
				l.addAll(all((Container) k, type));
			}
		}
		return l;
	}
}
