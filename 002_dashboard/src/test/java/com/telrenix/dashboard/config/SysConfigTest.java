package com.telrenix.dashboard.config;

import static org.junit.Assert.*;

import com.telrenix.dashboard.config.notifications.NotificationsGrid;
import com.telrenix.dashboard.portals.PortalConfig;
import com.telrenix.dashboard.widgets.MessagePopup;
import com.telrenix.dashboard.widgets.UDTextField;
import com.telrenix.model.notifications.EmailList;
import com.telrenix.model.notifications.NotificationConfig;
import com.telrenix.model.notifications.NotificationRule;
import com.telrenix.stubs.controller.ControllerStandIn;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/** System configuration dialogs against the controller stand-in, on loopback. */
public class SysConfigTest {
	private ControllerStandIn standIn;
	private UDProxyDevice device;

	@Before
	public void connect() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		UDControlPoint.firstDevice = null;
		UDControlPoint.devices.clear();
		standIn = new ControllerStandIn(0, "admin", "secret", -1).start();
		UDControlPoint.MinimalStart();
		device = UDControlPoint.getInstance().addDevices(standIn.getUUID(), new URL(standIn.getDescriptionURL()));
		assertTrue(device.authenticate("admin", "secret"));
	}

	@After
	public void stop() {
		if (standIn != null)
			standIn.stop();
		for (Window w : Window.getWindows())
			w.dispose();
	}

	/** The first showing window of the class, waited for up to five seconds. */
	private static <T extends Window> T showing(Class<T> c) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows())
				if (c.isInstance(w) && w.isShowing())
					return c.cast(w);
			Thread.sleep(50);
		}
		throw new AssertionError("no " + c.getSimpleName() + " shown");
	}

	private static <T extends Component> List<T> find(Container c, Class<T> type, List<T> found) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				found.add(type.cast(k));
			if (k instanceof Container)
				find((Container) k, type, found);
		}
		return found;
	}

	private static UDTextField uid(UserCredentialDialog.Credentials cred) {
		return find(cred.getContentPane(), UDTextField.class, new ArrayList<UDTextField>()).get(0);
	}

	private static void onEDT(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	@Test
	public void userCredentialsChangedAfterATooShortUserId() throws Exception {
		FutureTask<Integer> dialog = new FutureTask<Integer>(new Callable<Integer>() {
			public Integer call() {
				return UserCredentialDialog.setUserCredentials(device, null);
			}
		});
		SwingUtilities.invokeLater(dialog);
		final UserCredentialDialog.Credentials cred = showing(UserCredentialDialog.Credentials.class);
		onEDT(new Runnable() {
			public void run() {
				uid(cred).setText("ow");
				cred.pwd.setText("s3cret");
				cred.rPwd.setText("s3cret");
			}
		});
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				cred.doOk();
			}
		});
		// The short user id is reported, the dialog stays open and nothing reaches the controller.
		showing(MessagePopup.class).dispose();
		assertTrue(device.authenticate("admin", "secret"));
		assertTrue(cred.isShowing());
		onEDT(new Runnable() {
			public void run() {
				uid(cred).setText("owner");
				cred.doOk();
			}
		});
		assertEquals(Integer.valueOf(0), dialog.get(5, TimeUnit.SECONDS));
		assertTrue(device.isCommunicatable());
		assertNotNull(device.getSystemOptions());
		assertFalse(device.authenticate("admin", "secret"));
		assertTrue(device.authenticate("owner", "s3cret"));
	}

	@Test
	public void notificationRulesSavedAsTheControllersFile() throws Exception {
		NotificationsGrid grid = new NotificationsGrid(null, null);
		assertTrue(grid.refresh());
		assertEquals(0, grid.getRowCount());
		grid.addNewRule();
		grid.addNewRule();
		EmailList list = new EmailList();
		list.add("me@example.com");
		grid.setEmailList(list);
		grid.duplicateRule();
		grid.setRowSelectionInterval(0, 0);
		grid.removeSelectedRow();
		assertTrue(grid.save());

		NotificationConfig saved = new NotificationConfig(new String(device.getSystemConfigurationFile("/CONF/NOTIFY.CFG"), "UTF-8"));
		assertEquals(2, saved.getRules().size());
		NotificationRule copy = (NotificationRule) saved.getRules().get(1);
		assertEquals("3", copy.getId());
		assertEquals("me@example.com", copy.getEmails().toString());
		NotificationsGrid again = new NotificationsGrid(null, null);
		again.refresh();
		assertEquals(2, again.getRowCount());
		assertEquals("Name.2", again.getValueAt(0, 0));
	}

	@Test
	public void portalSettingsShown() throws Exception {
		PortalConfig pc = new PortalConfig(null);
		assertTrue(pc.refresh());
		List<String> shown = new ArrayList<String>();
		for (JLabel l : find(pc.getContentPane(), JLabel.class, new ArrayList<JLabel>()))
			shown.add(l.getText());
		assertTrue(shown.toString(), shown.contains("Home Portal") && shown.contains("Not registered"));
	}
}
