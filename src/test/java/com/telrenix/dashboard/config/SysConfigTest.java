/*
 * Exercises each system configuration dialog end to end: a menu button is pressed, the dialog is
 * found with window, its fields are set on the event thread, and waitFor polls until the device's
 * options or files show the change. Before each test a new SysConfigMenu is built, the error
 * status is cleared, and a listener records every error code in errors, which tests check to
 * confirm bad input was reported. A loopback HTTP server answers the location and module lookups;
 * its URLs reach the program through system properties set before any dialog opens. The keytool
 * helper makes certificate files in the folder the file dialog opens on, so choose can pick them
 * by name.
 */
package com.telrenix.dashboard.config;

import static org.junit.Assert.*;

import com.nanoxml.XMLElement;
import com.sun.net.httpserver.HttpServer;
import com.telrenix.common.datetime.DateTime;
import com.telrenix.common.util.IPLocation;
import com.telrenix.dashboard.config.notifications.AddressBookDialog;
import com.telrenix.dashboard.config.notifications.NotificationsConfigPanel;
import com.telrenix.dashboard.config.notifications.NotificationRecipientsPanel;
import com.telrenix.dashboard.config.notifications.NotificationsGrid;
import com.telrenix.dashboard.portals.PortalConfig;
import com.telrenix.dashboard.portlets.electricity.StandInTestBase;
import com.telrenix.dashboard.widgets.MessagePopup;
import com.telrenix.dashboard.widgets.PasswordPopup;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.dashboard.widgets.UDTextField;
import com.telrenix.device.model.SystemOptions;
import com.telrenix.device.model.TLSCertificates;
import com.telrenix.model.notifications.NotificationConfig;
import com.telrenix.model.notifications.NotificationRule;
import com.telrenix.model.notifications.SMTPConfig;
import com.telrenix.ui.ModuleManagement;
import com.telrenix.resources.errormessages.Errors;

import java.awt.Container;
import java.awt.FileDialog;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The jobs of the system configuration menu (and the help menu's About), each opened from the
 * menu as a user opens it, against the controller stand-in on loopback; modal dialogs are opened
 * with invokeLater and answered through their buttons.
 */
public class SysConfigTest extends StandInTestBase {
	static {
		// the AWT file dialog (not the GTK one), whose file a test can set; it opens on user.dir, where
		// the tests write the files they choose
		System.setProperty("sun.awt.disableGtkFileDialogs", "true");
		// keytool's files come from File.createTempFile in java.io.tmpdir, which this makes the
		// same folder as user.dir, so choose needs only the file name.
		System.setProperty("user.dir", System.getProperty("java.io.tmpdir"));
	}
	/**
	 * Rebuilt before each test around a new button and the base class's device.
	 */
	SysConfigMenu menu;
	/**
	 * Written by the error listener and read by the test's polling, so it is a thread-safe list.
	 */
	final List<Integer> errors = new CopyOnWriteArrayList<Integer>();
	/**
	 * Loopback server on a free port, created and stopped around each test.
	 */
	HttpServer outside;

	@Before
	public void menu() throws Exception {
		menu = new SysConfigMenu(new UDButton(), device);
		Errors.resetStatus();
		// Each reported error code is recorded; the lambda yields true whatever add returns.
		Errors.addErrorListener((code, text, source) -> errors.add(code) || true);
		// the outside servers: where this computer is, and the modules bought (none)
		outside = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The 45.5 latitude and -73.6 longitude are what the date and time test expects read back.
		answer("/where", "<location><ip>127.0.0.1</ip><city>Montreal</city><latitude>45.5</latitude><longitude>-73.6</longitude></location>");
		answer("/modules", "<modules/>");
		// Contexts are added before start; port 0 picked a free port, read back here to build the
		// URLs.
		outside.start();
		String at = "http://127.0.0.1:" + outside.getAddress().getPort();
		// Set per test, after the server's port is known and before any dialog looks up location
		// or modules.
		System.setProperty(IPLocation.URL_PROPERTY, at + "/where");
		System.setProperty(ModuleManagement.SERVER_PROPERTY, at + "/modules");
	}

	/**
	 * Every request to path gets status 200 and the fixed body; the length sent is the body's char
	 * count, so bodies are kept to single-byte characters.
	 */
	private void answer(String path, String body) {
		outside.createContext(path, x -> {
			x.sendResponseHeaders(200, body.length());
			x.getResponseBody().write(body.getBytes());
			x.close();
		});
	}

	@After
	public void stopOutside() {
		// Stops at once, without waiting for exchanges in progress.
		outside.stop(0);
	}

	/** Presses the button on the event thread without waiting for it (it may open a modal dialog). */
	static void press(AbstractButton b) {
		SwingUtilities.invokeLater(b::doClick);
	}

	/**
	 * Queues any action like press, so answering a modal dialog never blocks the test thread.
	 */
	static void later(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	/** The button of the text or tool tip in the dialog. */
	static AbstractButton button(Container c, String key) {
		// Matches the localized text for key against each button's text or tool tip in the order
		// all gives; no match fails the test instead of returning null.
		String text = com.telrenix.dashboard.resources.DbNLS.getString(key);
		for (AbstractButton b : all(c, AbstractButton.class))
			if (text.equals(b.getText()) || text.equals(b.getToolTipText()))
				return b;
		throw new AssertionError("no button " + key);
	}

	/** Answers the message the program shows (OK or Cancel) and returns its text. */
	static String answer(boolean ok) throws Exception {
		// The label texts are read before the answer is queued, and the wait until the message is
		// hidden keeps a later window call from finding this same message.
		MessagePopup m = window(MessagePopup.class);
		StringBuilder text = new StringBuilder();
		for (JLabel l : all(m.getContentPane(), JLabel.class))
			text.append(l.getText());
		later(ok ? m::doOk : m::doCancel);
		waitFor(() -> !m.isShowing());
		return text.toString();
	}

	/** Picks the file (in user.dir) in the file dialog the program shows. */
	static void choose(File f) throws Exception {
		// Setting the file and hiding the dialog on the event thread ends the program's modal show
		// with that name chosen.
		FileDialog d = window(FileDialog.class);
		later(() -> {
			d.setFile(f.getName());
			d.setVisible(false);
		});
		waitFor(() -> !d.isShowing());
	}

	/** A self-signed key pair made by the JDK's keytool: its PKCS12 file (password "secret1") or its certificate as PEM. */
	static File keytool(String cn, boolean pem) throws Exception {
		// createTempFile reserves a unique name, then the file is deleted, since keytool refuses
		// an existing empty file as a keystore.
		File p12 = File.createTempFile("cert", ".p12");
		p12.delete();
		String tool = System.getProperty("java.home") + "/bin/keytool";
		// keytool must exit with 0; its output goes to the test console through inheritIO.
		assertEquals(0, new ProcessBuilder(tool, "-genkeypair", "-alias", "k", "-keyalg", "RSA", "-dname", "CN=" + cn,
				"-storetype", "PKCS12", "-keystore", p12.getPath(), "-storepass", "secret1").inheritIO().start().waitFor());
		File out = new File(p12.getPath() + ".pem");
		// With pem the certificate is exported in RFC (PEM) form next to the keystore, named after
		// it with .pem appended.
		if (pem)
			assertEquals(0, new ProcessBuilder(tool, "-exportcert", "-rfc", "-alias", "k", "-keystore", p12.getPath(),
					"-storepass", "secret1", "-file", out.getPath()).inheritIO().start().waitFor());
		return pem ? out : p12;
	}

	/**
	 * A missing file reads as an empty string, so contains checks fail instead of throwing.
	 */
	String file(String path) throws Exception {
		byte[] b = device.getSystemConfigurationFile(path);
		return b == null ? "" : new String(b, "UTF-8");
	}

	@Test
	public void dateTimeZoneDSTAndNTPSetAndReadBackWithTheLocationLookedUp() throws Exception {
		press(menu.dateTimeConfig);
		TimeConfigPanel t = window(TimeConfigPanel.class);
		// The listener on the longitude field and the NTP status icon are taken as signs the panel
		// finished loading.
		waitFor(() -> java.util.Arrays.asList(t.longitude.getKeyListeners()).contains(t.wc) && t.ntpStatus.getIcon() != null);
		later(() -> t.locationInfo.setSelectedIndex(2)); // a place with daylight saving time
		// The lookup goes to the loopback /where answer; the popup showing it is accepted with OK.
		press(t.locateMe);
		IPLocationView where = window(IPLocationView.class);
		later(where::doOk);
		waitFor(() -> t.latitude.getText().equals("45.5"));
		later(() -> {
			// -4.5 hours is -4.5 × 3600 = -16200 seconds, the offset checked below.
			t.tmzOffset.setValue(-4.5);
			t.ntpEnable.doClick(); // off and on again: the NTP settings changed
			t.ntpEnable.doClick();
			t.ntpHost.setText("127.0.0.1");
			t.ntpInterval.setValue(2);
			t.doOk();
		});
		// Polls for both values, as doOk was only queued.
		waitFor(() -> device.getSystemOptions().ntpHost.equals("127.0.0.1") && device.getSystemDateTime().latitude == 45.5f);
		DateTime d = device.getSystemDateTime();
		assertEquals(-73.6f, d.longitude, 0.001);
		assertEquals(-16200, d.tmzOffset, 0.1);
		assertTrue(d.isDST());
		assertEquals(((com.telrenix.device.model.GeoLocation) t.locationInfo.getItemAt(2)).dstRule.getId(), d.dstRuleId);
		// The device clock in NTP seconds, Unix seconds plus DateTime.NTP_EPOCH_OFFSET, must be
		// within 60 seconds of now.
		assertEquals(System.currentTimeMillis() / 1000 + DateTime.NTP_EPOCH_OFFSET, d.ntp, 60);
		SystemOptions o = device.getSystemOptions();
		// The 2 set in the panel is saved as 7200, so its unit is hours: 2 × 3600 = 7200.
		assertEquals(7200, o.ntpCheckInterval);
		assertTrue(o.ntpEnabled);
	}

	@Test
	public void theDaylightSavingRuleAloneChangedIsSaved() throws Exception {
		press(menu.dateTimeConfig);
		TimeConfigPanel t = window(TimeConfigPanel.class);
		waitFor(() -> java.util.Arrays.asList(t.longitude.getKeyListeners()).contains(t.wc));
		Thread.sleep(500); // the values read are put in place right after
		later(() -> {
			// Index 2 of the rule list is expected to be the rule whose id is EU.
			t.daylightSavingRule.setSelectedIndex(2);
			t.doOk();
		});
		waitFor(() -> "EU".equals(device.getSystemDateTime().dstRuleId));
	}

	@Test
	public void userNameAndPasswordChangedAfterATooShortUserId() throws Exception {
		press(menu.userCred);
		UserCredentialDialog.Credentials cred = window(UserCredentialDialog.Credentials.class);
		later(() -> {
			// The first text field of the dialog is taken as the user id.
			all(cred.getContentPane(), UDTextField.class).get(0).setText("ow");
			cred.pwd.setText("s3cret");
			cred.rPwd.setText("s3cret");
			cred.doOk();
		});
		// the short user id is reported, the dialog stays open and nothing reaches the controller
		answer(true);
		assertTrue(cred.isShowing());
		assertTrue(device.authenticate("admin", "secret"));
		later(() -> {
			// Only the id changes; both password fields keep s3cret from the first attempt.
			all(cred.getContentPane(), UDTextField.class).get(0).setText("owner");
			cred.doOk();
		});
		waitFor(() -> !cred.isShowing());
		// The old login stops working once the new one is saved.
		assertFalse(device.authenticate("admin", "secret"));
		assertTrue(device.authenticate("owner", "s3cret"));
	}

	@Test
	public void networkSavedWithTheRebootQuestionAfterABadAddress() throws Exception {
		press(menu.netConfig);
		NetworkConfigPanel n = window(NetworkConfigPanel.class);
		// Fields are changed only after the panel has read the current settings.
		waitFor(() -> !n.isRefreshing);
		later(() -> {
			// One click toggles DHCP; the file is expected to show DHCP false afterwards, so it
			// starts on.
			n.dhcp.doClick();
			// 300 is out of range for an address byte, so error 30001 is reported and the panel
			// stays open.
			n.ip.setText("192.168.0.300");
			n.doOk();
		});
		waitFor(() -> errors.contains(30001));
		assertTrue(n.isShowing());
		later(() -> {
			n.ip.setText("192.168.0.30");
			n.mask.setText("255.255.255.0");
			n.gateway.setText("192.168.0.1");
			n.dns.setText("192.168.0.1");
			n.doOk();
		});
		// Declining the reboot still leaves the new settings expected in NETWORK.CFG.
		assertTrue(answer(false).contains(com.telrenix.dashboard.resources.DbNLS.getString("REBOOT_QUESTION_CONFIG_UPDATE")));
		waitFor(() -> file("/CONF/NETWORK.CFG").contains("192.168.0.30<") && file("/CONF/NETWORK.CFG").contains("<DHCP>false"));
	}

	@Test
	public void caCertificatesAddedAndRemoved() throws Exception {
		press(menu.netConfig);
		NetworkConfigPanel n = window(NetworkConfigPanel.class);
		press(n.caCerts);
		CACertManagementPanel ca = window(CACertManagementPanel.class);
		waitFor(() -> ca.certificates != null);
		press(button(ca, "CA_CERT_IMPORT"));
		// The PEM certificate of a new self-signed pair named Test Root is picked in the file
		// dialog.
		choose(keytool("Test Root", true));
		waitFor(() -> ca.certs.getRowCount() == 1);
		later(ca::doOk);
		// doOk is expected to write the imported certificate to the CA file.
		waitFor(() -> file(TLSCertificates.CA_CERTS_FILE).contains("Test Root"));

		// Opened again to check the certificate was read back from the device.
		press(n.caCerts);
		CACertManagementPanel again = window(CACertManagementPanel.class);
		waitFor(() -> again.certs.getRowCount() == 1);
		later(() -> {
			// Row 0 is selected and then clicked, as a user would, before the remove button is
			// pressed.
			again.certs.selectRow(0, 0);
			again.certs.dispatchEvent(new java.awt.event.MouseEvent(again.certs, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
		});
		press(button(again, "REMOVE_CA_CERT"));
		waitFor(() -> again.certs.getRowCount() == 0);
		later(again::doOk);
		waitFor(() -> !file(TLSCertificates.CA_CERTS_FILE).contains("Test Root"));
	}

	/** The server certificate: the common name is needed, a request is written, a PKCS12 file is imported. */
	@Test
	public void certificateRequestWrittenAndPKCS12Imported() throws Exception {
		press(menu.netConfig);
		NetworkConfigPanel n = window(NetworkConfigPanel.class);
		press(n.serverCertificate);
		CertManagementPanel c = window(CertManagementPanel.class);
		later(() -> c.updateButtons(true));
		press(c.generateCSR);
		assertTrue(answer(true).length() > 0); // no common name
		later(() -> c.commonName.setText("controller.local"));
		press(c.generateCSR);
		// With a common name given, a message comes first, answered with OK, before the request
		// popup.
		answer(true);
		CSRPopup csr = window(CSRPopup.class);
		// The first text component holds the request in PEM form.
		assertTrue(all(csr, JTextComponent.class).get(0).getText().startsWith("-----BEGIN CERTIFICATE REQUEST-----"));
		later(csr::doOk);
		// SERVER.P12 is expected to be written once the request popup is closed.
		waitFor(() -> file("/CONF/CERTS/SERVER.P12").length() > 0);

		press(c.importCert);
		// A PKCS12 keystore this time, so its password secret1 is asked for.
		choose(keytool("imported.local", false));
		PasswordPopup pwd = window(PasswordPopup.class);
		later(() -> {
			all(pwd, javax.swing.JPasswordField.class).get(0).setText("secret1");
			pwd.doOk();
		});
		answer(false); // no intermediate certificates
		answer(true); // the certificate's details are right
		answer(false); // no reboot now
		assertTrue(file("/CONF/CERTS/SERVER.CRT").startsWith("-----BEGIN CERTIFICATE-----"));
		assertTrue(file("/CONF/CERTS/SERVER.KEY").contains("PRIVATE KEY"));
		// The common name field is filled from the imported certificate's CN.
		assertEquals("imported.local", c.commonName.getText());
	}

	@Test
	public void notificationsSMTPRecipientsAddressBookAndTestMail() throws Exception {
		press(menu.emailConfig);
		NotificationsConfigPanel p = window(NotificationsConfigPanel.class);
		// Found by tool tip; it turning disabled is taken as the settings having been read.
		AbstractButton save = button(p, "NOT_CONFIG_SAVE_TT");
		waitFor(() -> !save.isEnabled());
		JCheckBox useDefault = all(p, JCheckBox.class).get(0);
		// The first check box is cleared if set and the first text field emptied, which triggers
		// the missing-server error 11000.
		later(() -> {
			if (useDefault.isSelected())
				useDefault.doClick();
			all(p, UDTextField.class).get(0).setText("");
			p.doOk();
		});
		// a mail server is needed
		waitFor(() -> errors.contains(11000));
		assertTrue(p.isShowing());
		later(() -> {
			all(p, UDTextField.class).get(0).setText("127.0.0.1");
			p.doOk();
		});
		waitFor(() -> "127.0.0.1".equals(device.getSMTPConfig().SMTPServer));

		press(button(p, "NOT_RECIPIENTS"));
		NotificationRecipientsPanel r = window(NotificationRecipientsPanel.class);
		AbstractButton saveRules = button(r, "NOT_SAVE_RECIPIENTS_TT");
		waitFor(() -> !saveRules.isEnabled()); // the controller's rules read
		JTable grid = all(r, JTable.class).get(0);
		AbstractButton add = button(r, "NOT_ADD_REC");
		// Two rules are added and the first selected for editing its addresses.
		later(() -> {
			add.doClick();
			add.doClick();
			grid.setRowSelectionInterval(0, 0);
		});
		press(button(r, "NOT_EDIT"));
		AddressBookDialog book = window(AddressBookDialog.class);
		JTable to = all(book, JTable.class).get(0);
		later(() -> {
			button(book, "NOT_ADD_REC").doClick();
			// typed into the new row's editor, then entered
			((JTextComponent) to.getEditorComponent()).setText("not an address");
			// stopCellEditing commits the typed text, and the invalid address is reported as error
			// 20003.
			to.getCellEditor().stopCellEditing();
		});
		waitFor(() -> errors.contains(20003));
		later(() -> {
			// setValueAt skips the editor, putting a valid address in row 0 before OK.
			to.setValueAt("me@example.com", 0, 0);
			book.doOk();
		});
		waitFor(() -> !book.isShowing());
		// the address book cancelled: the rule keeps the addresses it had
		press(button(r, "NOT_EDIT"));
		// The same dialog object shows again, so to still refers to its table.
		waitFor(book::isShowing);
		later(() -> {
			to.setValueAt("other@example.com", 0, 0);
			book.doCancel();
		});
		waitFor(() -> !book.isShowing());
		String[] kept = new String[1];
		// Read on the event thread; the one-element array carries the value out of the lambda.
		SwingUtilities.invokeAndWait(() -> kept[0] = ((NotificationsGrid) grid).getEmailList().toString());
		assertEquals("me@example.com", kept[0]);
		later(() -> {
			// 2 rules added + 1 duplicated − 1 removed = 2, the count checked in NOTIFY.CFG below.
			button(r, "NOT_DUP_REC").doClick();
			grid.setRowSelectionInterval(1, 1);
			button(r, "NOT_REMOVE_REC").doClick();
			grid.setRowSelectionInterval(0, 0);
			button(r, "NOT_TEST").doClick();
		});
		// the test mail saves the settings and the rules first
		waitFor(() -> file("/CONF/NOTIFY.CFG").contains("me@example.com"));
		NotificationConfig rules = new NotificationConfig(file("/CONF/NOTIFY.CFG"));
		assertEquals(2, rules.getRules().size());
		assertEquals("me@example.com", ((NotificationRule) rules.getRules().get(1)).getEmails().toString());
		waitFor(() -> file("/LOG/MAIL.TXT").startsWith("test mail to rule "));
		// Only errors 11000 and 20003 are allowed; any other reported during the flow fails here.
		assertEquals("only the two mistakes", 2, errors.size());
	}

	@Test
	public void runtimeOptionsSaved() throws Exception {
		press(menu.runtimeConfig);
		RuntimeConfigPanel p = window(RuntimeConfigPanel.class);
		AbstractButton save = button(p, "RUNT_CONFIG_SAVE_TT");
		waitFor(() -> !save.isEnabled());
		// The value is read first, so the test holds whether the option starts on or off.
		boolean catchup = device.getSystemOptions().programCatchUp;
		later(() -> {
			// The fourth check box is taken as the catch-up option.
			all(p, JCheckBox.class).get(3).doClick();
			p.doOk();
		});
		waitFor(() -> device.getSystemOptions().programCatchUp != catchup);
	}

	@Test
	public void systemInformationShownAndModulesCheckedAndPortalShown() throws Exception {
		// About is opened from a HelpMenu built here, not from the system configuration menu.
		press(new HelpMenu(new UDButton(), device).about);
		SystemInfoPanel info = window(SystemInfoPanel.class);
		assertTrue(labels(info).contains(device.getAppVersion()));

		// the modules server tells nothing was bought
		press(menu.manageModules);
		// The loopback modules server answers with an empty list.
		assertTrue(answer(true).contains(com.telrenix.dashboard.resources.DbNLS.getString("MODULES_UPTO_DATE")));

		press(menu.portalConfig);
		PortalConfig pc = window(PortalConfig.class);
		// The portal dialog is expected to show the portal name and an unregistered status.
		assertTrue(labels(pc).contains("Home Portal") && labels(pc).contains("Not registered"));
		// each shown in full once laid out
		waitFor(() -> all(pc, JLabel.class).stream().allMatch(l -> l.getWidth() >= l.getPreferredSize().width));
	}

	/**
	 * Joins label texts in the order all gives, each followed by '|', for contains checks.
	 */
	static String labels(Container c) {
		StringBuilder b = new StringBuilder();
		for (JLabel l : all(c, JLabel.class))
			b.append(l.getText()).append('|');
		return b.toString();
	}
}
