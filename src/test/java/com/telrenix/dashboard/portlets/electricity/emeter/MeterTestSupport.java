package com.telrenix.dashboard.portlets.electricity.emeter;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.net.URL;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import com.nanoxml.XMLElement;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.dashboard.zigbee.AdvancedModePopup;
import com.telrenix.stubs.controller.ControllerStandIn;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

/**
 * The smart-meter portlet as the Dashboard makes it for a controller with a Zigbee meter (see
 * UDDashboardBase.prepareModules), against the controller stand-in, and the means to drive the
 * popups it opens: each is opened by its button in another thread and found while it shows.
 */
public class MeterTestSupport {
	public ControllerStandIn standIn;
	public UDProxyDevice device;
	public MyAMIMeter meter;

	public MeterTestSupport() throws Exception {
		UDControlPoint.firstDevice = null;
		UDControlPoint.devices.clear();
		// UDControlPoint's groups are static too, and cleared with its devices.
		UDControlPoint.groups.clear();
		standIn = new ControllerStandIn(0, "admin", "admin", -1).start();
		UDControlPoint.MinimalStart();
		device = UDControlPoint.getInstance().addDevices(standIn.getUUID(), new URL(standIn.getDescriptionURL()));
		assertTrue(device.authenticate("admin", "admin"));
		device.refreshNodes();
		meter = new MyAMIMeter("MySEP");
		// Listeners are added before subscribing so the meter gets the subscription's initial
		// status events.
		UDControlPoint.getInstance().addEMeterListener(meter);
		UDControlPoint.getInstance().addElectricityListener(meter);
		meter.init();
		// the Dashboard subscribes once its portlets are ready (their prices loaded)
		waitFor(() -> meter.summary.priceList != null);
		device.subscribeToEvents(true);
		// the initial status has arrived: its last event is the started price
		waitFor(() -> meter.summary.hasPrice());
	}

	public void stop() {
		standIn.stop();
		// The dialogs are disposed later on the event thread; stop does not wait for them.
		SwingUtilities.invokeLater(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof java.awt.Dialog && w.isShowing()) {
					w.dispose();
				}
			}
		});
	}

	public SettingsMenu menu() {
		return (SettingsMenu) meter.getPortletConfigMenu();
	}

	public static XMLElement xml(String s) {
		XMLElement e = new XMLElement();
		e.parseString(s);
		return e;
	}

	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 100 tries 100 ms apart: the 10 seconds the failure names.
		for (int i = 0; i < 100; i++) {
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(100);
		}
		fail("not seen in 10 s");
	}

	/** Clicks the button in another thread, as the user does when it opens a modal popup. */
	public static void click(final AbstractButton b) {
		Thread t = new Thread() {
			public void run() {
				// On this thread the click blocks while the modal popup it opens shows, leaving
				// the test's thread free to find and close it. A zero press time makes the click
				// immediate.
				b.doClick(0);
			}
		};
		// A daemon thread, so a popup left open does not keep the JVM running.
		t.setDaemon(true);
		t.start();
	}

	/** The popup of that class that shows first. */
	@SuppressWarnings("unchecked")
	public static <T extends Window> T showing(final Class<T> c) throws InterruptedException {
		final Window[] found = new Window[1];
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				// In one pass the last showing match in Window.getWindows() is kept; polling stops
				// at the first pass that finds any.
				if (c.isInstance(w) && w.isShowing()) {
					found[0] = w;
				}
			}
			return found[0] != null;
		});
		return (T) found[0];
	}

	/** Presses the popup's OK (ok true) or Cancel, on the event thread. */
	public static void close(final UDPopup p, final boolean ok) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			if (ok) {
				p.doOk();
			} else {
				p.doCancel();
			}
		});
	}

	/** The first component of the class (and with the text, for a button) in the container. */
	@SuppressWarnings("unchecked")
	public static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component x : c.getComponents()) {
			// A text matches only buttons; with a text given, a component that is not an
			// AbstractButton never matches. && binds tighter than ||.
			if (type.isInstance(x) && (text == null || x instanceof AbstractButton && text.equals(((AbstractButton) x).getText()))) {
				return (T) x;
			}
			if (x instanceof Container) {
				T t = find((Container) x, type, text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Answers the advanced mode question with the controller's uuid. */
	public void enterAdvancedMode() throws Exception {
		AdvancedModePopup p = showing(AdvancedModePopup.class);
		// The advanced mode password is the controller's uuid.
		SwingUtilities.invokeAndWait(() -> find(p.getContentPane(), JPasswordField.class, null).setText(device.uuid));
		close(p, true);
	}

	/** Opens the Zigbee settings from the portlet's menu, in advanced mode. */
	public void openZigbeeSettings() throws Exception {
		click(menu().zigbeeConfig);
		enterAdvancedMode();
	}

	/** Leaves the meter's network from the portlet's menu. */
	public void leaveNetwork() throws Exception {
		click(menu().softReset);
		enterAdvancedMode();
	}

	public String networkStatus() {
		return meter.status.networkStatus.getText();
	}
}
