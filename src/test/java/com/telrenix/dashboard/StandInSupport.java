package com.telrenix.dashboard;

import static org.junit.Assert.assertNotNull;

import java.awt.Window;
import java.net.URL;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import com.telrenix.stubs.controller.ControllerStandIn;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

/** Starts the controller stand-in on loopback and connects the control point to it; finds popups. */
public class StandInSupport {
	public static final String USER = "admin";
	public static final String PASSWORD = "secret";

	public ControllerStandIn standIn;
	public UDProxyDevice device;

	/** @param login whether to log in as the Dashboard does before it loads its state */
	public StandInSupport(boolean login) throws Exception {
		// firstDevice and devices are static, so they are cleared first; otherwise a device left
		// by an earlier test would be reused.
		UDControlPoint.firstDevice = null;
		UDControlPoint.devices.clear();
		standIn = new ControllerStandIn(0, USER, PASSWORD, -1).start();
		UDControlPoint.MinimalStart();
		device = UDControlPoint.getInstance().addDevices(standIn.getUUID(), new URL(standIn.getDescriptionURL()));
		if (login) device.authenticate(USER, PASSWORD);
	}

	public void stop() {
		standIn.stop();
	}

	/** Waits (at most 10 s) for a showing window of the class. */
	@SuppressWarnings("unchecked")
	public static <T extends Window> T waitForWindow(Class<T> c) throws Exception {
		// 200 polls of 50 ms each, about 10 s in all.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (c.isInstance(w) && w.isShowing()) return (T) w;
			}
			Thread.sleep(50);
		}
		// This assertion always fails, so the return below is never reached.
		assertNotNull(c.getSimpleName() + " did not open", null);
		return null;
	}

	/** Runs on the event thread and waits for the result. */
	public static <T> T onEDT(final Callable<T> c) throws Exception {
		// The one-slot arrays carry the result and the exception out of the inner Runnable, which
		// can only capture final locals.
		final Object[] r = new Object[1];
		final Exception[] ex = new Exception[1];
		// Must not be called from the event thread, where invokeAndWait throws an Error.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				try {
					r[0] = c.call();
				} catch (Exception e) {
					ex[0] = e;
				}
			}
		});
		if (ex[0] != null) throw ex[0];
		@SuppressWarnings("unchecked") T t = (T) r[0];
		return t;
	}
}
