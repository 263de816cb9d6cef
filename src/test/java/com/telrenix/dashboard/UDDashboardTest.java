package com.telrenix.dashboard;

import static com.telrenix.dashboard.StandInSupport.onEDT;
import static com.telrenix.dashboard.StandInSupport.waitForWindow;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.JPasswordField;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Test;

import com.telrenix.dashboard.nodes.manager.UDNodesPopup;
import com.telrenix.dashboard.portlets.UDPortletManager;
import com.telrenix.dashboard.portlets.device.DevicePanel;
import com.telrenix.dashboard.programs.UDProgramsPopup;
import com.telrenix.dashboard.tools.UDEventViewer;
import com.telrenix.dashboard.widgets.MessagePopup;
import com.telrenix.device.model.ProductInfo;
import com.telrenix.stubs.controller.ControllerStandIn;
import com.telrenix.ui.UDFinder;
import com.telrenix.upnp.UDControlPoint;

/** The Dashboard started as its main starts it, against the controller stand-in on loopback. */
public class UDDashboardTest {
	private ControllerStandIn standIn;

	@After
	public void stop() throws Exception {
		DashboardTestSupport.disposeWindows();
		standIn.stop();
	}

	@Test
	public void finderLaunchesTheDashboardWhichLogsInAndShowsThePortletsOfTheProductsFeatures() throws Exception {
		UDControlPoint.firstDevice = null;
		UDControlPoint.devices.clear();
		standIn = new ControllerStandIn(0, "admin", "secret", 0).start();
		System.setProperty("telrenix.search.address", "127.0.0.1");
		System.setProperty("telrenix.search.port", Integer.toString(standIn.getSearchPort()));
		// no uuid: the finder searches, lists the stand-in, and its Connect button launches the Dashboard
		UDDashboard.main(new String[] { "urn:udi-com:device:X_Insteon_Lighting_Device:1" });
		UDFinder finder = waitForWindow(UDFinder.class);
		AbstractButton connect = waitFor(() -> ((JList<?>) find(finder, null)).getModel().getSize() == 1
				? (AbstractButton) find(finder, "Connect") : null);
		onEDT(() -> {
			connect.doClick();
			return null;
		});

		// the login: a wrong password is asked again, the right one goes on
		login("not-the-password");
		// login returns only after the dialog is hidden, so this call waits for the dialog to be
		// shown again.
		login("secret");

		UDDashboardBase db = waitFor(() -> {
			UDDashboardBase d = UDDashboardBase.getInstance();
			// Ready only when MyDevices is showing, has the panel of node "2D 4E 5F 1", and
			// MyPrograms exists; the check runs on the event thread.
			return d != null && d.getMyDevices() != null && d.getMyDevices().isShowing() && d.getMyDevices().getPanel("2D 4E 5F 1") != null
					&& UDPortletManager.getPortlet("MyPrograms") != null ? d : null;
		});
		assertFalse(finder.isVisible());
		ProductInfo pi = UDControlPoint.firstDevice.getProductInfo();
		assertTrue(pi.isWeatherEnabled() && pi.isOpenDREnabled() && pi.isZigbeeSEPDeviceEnabled());
		assertTrue(db.getMyDevices().getPanel("1A 2B 3C 1") instanceof DevicePanel);
		// the top panel's configuration, help and tools menus and the toolbar's popups open from their
		// buttons; the tools menu opens the event viewer
		TopPanel top = db.getTopPanel();
		assertNotNull(open(top.config));
		assertNotNull(open(top.help));
		// the portlets menu opens each portlet of the product's features
		JPopupMenu portlets = open(top.toolBar.portlets);
		onEDT(() -> {
			for (Component c : portlets.getComponents()) {
				// Only enabled items whose text starts with "My " are clicked.
				if (c instanceof JMenuItem && c.isEnabled() && ((JMenuItem) c).getText().startsWith("My ")) {
					((JMenuItem) c).doClick();
				}
			}
			return null;
		});
		for (String id : new String[] { "MyWeather", "MyOpenADR", "MySEP" }) {
			assertTrue(id, onEDT(() -> UDPortletManager.getPortlet(id).isShowing()));
		}
		JPopupMenu tools = open(top.tools);
		onEDT(() -> {
			((JMenuItem) tools.getComponent(0)).doClick();
			return null;
		});
		waitForWindow(UDEventViewer.class);
		open(top.toolBar.deviceManager);
		waitForWindow(UDNodesPopup.class);
		open(top.toolBar.programsManager);
		waitForWindow(UDProgramsPopup.class);

		// a command the controller refuses: its last errors are shown through errorOccured
		assertFalse(UDControlPoint.firstDevice.submitRequest("NO_SUCH_COMMAND", null, "1A 2B 3C 1"));
		MessagePopup error = waitForWindow(MessagePopup.class);
		assertTrue(waitFor(() -> text(error).contains("[400]") ? error : null) != null);

		// closing the window first stops the event connection, which must not wait on its reader
		Thread closing = new Thread(UDControlPoint::stopActiveThreads);
		closing.start();
		closing.join(5000);
		assertFalse(closing.isAlive());
	}

	private static String text(Container c) {
		StringBuilder b = new StringBuilder();
		for (Component k : c.getComponents()) {
			b.append(k instanceof JLabel ? ((JLabel) k).getText() : k instanceof Container ? text((Container) k) : "");
		}
		return b.toString();
	}

	/** Presses the button; returns the popup menu it opens (which is then closed), or null. */
	static JPopupMenu open(AbstractButton b) throws Exception {
		onEDT(() -> {
			b.doClick();
			return null;
		});
		return onEDT(() -> {
			MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
			MenuSelectionManager.defaultManager().clearSelectedPath();
			// Clearing the selection closes the popup, so the next button starts with no menu
			// open; path[0] is taken to be the popup the click opened.
			return path.length > 0 ? (JPopupMenu) path[0] : null;
		});
	}

	/** Waits for the login, then types the user and password and presses OK. */
	static void login(String password) throws Exception {
		Authenticator.Credentials cred = waitForWindow(Authenticator.Credentials.class);
		onEDT(() -> {
			setText(cred, password);
			cred.doOk();
			return null;
		});
		// Waits for this dialog to be hidden.
		waitFor(() -> cred.isShowing() ? null : cred);
	}

	private static void setText(Container c, String password) {
		for (Component k : c.getComponents()) {
			if (k instanceof JTextComponent) {
				((JTextComponent) k).setText(k instanceof JPasswordField ? password : "admin");
			} else if (k instanceof Container) {
				setText((Container) k, password);
			}
		}
	}

	/** The button of the text, or (text null) the list, in the container. */
	private static Component find(Container c, String text) {
		for (Component k : c.getComponents()) {
			// Depth-first, so the first match in component order wins; with text null that is the
			// first JList.
			if (text == null ? k instanceof JList : k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) {
				return k;
			}
			Component f = k instanceof Container ? find((Container) k, text) : null;
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** Polls (at most 30 s) until the condition, run on the event thread, gives a value. */
	static <T> T waitFor(Callable<T> condition) throws Exception {
		// 300 polls of 100 ms, at least 30 s, plus the time each check spends on the event thread.
		for (int i = 0; i < 300; i++) {
			T t = onEDT(condition);
			if (t != null) {
				return t;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}
}
