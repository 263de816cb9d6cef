package com.telrenix.dashboard.config;

import static com.telrenix.dashboard.config.SysConfigTest.*;
import static org.junit.Assert.*;

import com.telrenix.dashboard.portlets.electricity.StandInTestBase;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.ui.UIState;
import com.telrenix.dashboard.ui.UIStateManager;
import com.telrenix.dashboard.ui.UIStateSerializer;
import com.telrenix.dashboard.widgets.UDButton;

import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The system configuration jobs that end with the Dashboard closing while the controller reboots
 * or the client restarts: System.exit is stopped and counted.
 */
public class SysConfigRebootTest extends StandInTestBase {
	static volatile int exits;
	SysConfigMenu menu;

	@BeforeClass
	public static void stopExit() {
		System.setProperty("sun.awt.disableGtkFileDialogs", "true");
		System.setProperty("user.dir", System.getProperty("java.io.tmpdir"));
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {
			}

			public void checkExit(int status) {
				exits++;
				throw new SecurityException("exit stopped");
			}
		});
	}

	@AfterClass
	public static void allowExit() {
		System.setSecurityManager(null);
	}

	@Before
	public void menu() {
		menu = new SysConfigMenu(new UDButton(), device);
		exits = 0;
		// the Dashboard's state, saved as it closes: unchanged
		DbUI.setSerializer(new UIStateSerializer() {
			public String getId() {
				return "Dashboard";
			}

			public UIState getCurrentUIState() {
				return UIStateManager.getInstance().getDashboardState();
			}

			public boolean restoreUIState(UIState state) {
				return true;
			}
		});
	}

	String file(String path) throws Exception {
		byte[] b = device.getSystemConfigurationFile(path);
		return b == null ? "" : new String(b, "ISO-8859-1");
	}

	@Test
	public void selfSignedCertificateMadeThenTheControllerReboots() throws Exception {
		press(menu.netConfig);
		NetworkConfigPanel n = window(NetworkConfigPanel.class);
		press(n.serverCertificate);
		CertManagementPanel c = window(CertManagementPanel.class);
		later(() -> {
			c.commonName.setText("192.168.0.20");
			c.updateButtons(true);
		});
		press(button(c, "CERT_GEN_SELF_SIGN"));
		answer(true); // the details are right
		answer(true); // the controller reboots
		waitFor(() -> exits == 1);
		X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(file("/CONF/CERTS/SERVER.CRT").getBytes("ISO-8859-1")));
		assertEquals(cert.getSubjectX500Principal(), cert.getIssuerX500Principal());
		assertTrue(cert.getSubjectX500Principal().getName().contains("CN=192.168.0.20"));
		assertEquals("192.168.0.20", cert.getSubjectAlternativeNames().iterator().next().get(1));
	}

	@Test
	public void backupWrittenToAFileAndRestoredFromIt() throws Exception {
		String elec = file("/CONF/ELEC.CFG");
		File zip = new File(System.getProperty("java.io.tmpdir"), "backup" + System.nanoTime() + ".zip");
		press(menu.runtimeConfig);
		RuntimeConfigPanel p = window(RuntimeConfigPanel.class);
		press(button(p, "SYSTEM_BACKUP"));
		choose(zip);
		// the backup tells where it went
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && !all((JDialog) w, JOptionPane.class).isEmpty()) {
					w.dispose();
					return true;
				}
			return false;
		});
		assertNotNull(new ZipFile(zip).getEntry(device.uuid.replace(':', '.') + ".zip"));

		device.saveSystemConfigurationFile("/CONF/ELEC.CFG", "<changed/>");
		press(button(p, "SYSTEM_RESTORE"));
		choose(zip);
		waitFor(() -> exits == 1);
		assertEquals(elec, file("/CONF/ELEC.CFG"));
	}

	@Test
	public void firmwareUpgradeFileSent() throws Exception {
		File image = new File(System.getProperty("java.io.tmpdir"), "firmware" + System.nanoTime() + ".zip");
		ZipOutputStream z = new ZipOutputStream(new FileOutputStream(image));
		z.putNextEntry(new ZipEntry("FIRMWARE/IMAGE.BIN"));
		z.write(new byte[] { 1, 2, (byte) 0xff });
		z.close();
		press(menu.upgrade);
		answer(true); // go on, without cutting the power
		answer(false); // no backup first
		choose(image);
		// the client restarts once the image is written
		waitFor(() -> exits == 1);
		assertEquals("\u0001\u0002\u00ff", file("/FIRMWARE/IMAGE.BIN"));
	}
}
