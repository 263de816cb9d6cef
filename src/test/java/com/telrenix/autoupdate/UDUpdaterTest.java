/*
 * Runs the restore and firmware install of UDUpdater, and the update-list lookup of UDAutoUpdate,
 * against real zip and XML files. One Recorder serves as both the controller handler and the
 * program client, so every step is logged in the order it happens. Each test compares that log
 * with the sequence it expects.
 */
package com.telrenix.autoupdate;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

import com.telrenix.device.model.NetworkConfig;

/**
 * Each update checks that the maximum length is the entry count and that the completed length
 * reaches it. Configuration files are saved with flag 0 and CODE images with flag 1.
 */
public class UDUpdaterTest {

	/** Records what the install asks of the controller and of the program. */
	static class Recorder implements IUpdateHandler, IUpdaterClient {
		/**
		 * Each recorded call is logged as one string, so a single toString comparison checks both
		 * which calls were made and their order.
		 */
		List<String> calls = new ArrayList<String>();
		/**
		 * This is what getCurrentNetworkConfig returns. It decides whether a restored NETWORK.CFG
		 * counts as a different network.
		 */
		NetworkConfig current;
		/**
		 * Set by setCompletedLength and read back by getCurrentLength, so the progress the updater
		 * reports can be asserted at the end.
		 */
		int completed;

		public boolean saveSystemConfigurationImage(String file, byte[] contents, char flag) {
			calls.add("save " + file + " " + (int) flag + " " + new String(contents));
			return true;
		}
		public boolean saveAndProcessSystemConfigurationFile(String file, String contents) { return true; }
		public void reboot(String option) { }
		public void setMinimumLength(int length) { }
		public void setMaximumLength(int length) { calls.add("max " + length); }
		public void setCompletedLength(int length) { completed = length; }
		public int getCurrentLength() { return completed; }
		public void setFileName(String fileName) { }
		public void operationFailed(String message) { calls.add("failed " + message); }
		public NetworkConfig getCurrentNetworkConfig() { return current; }
		public void configureNetwork(IUpdateHandler device, NetworkConfig current, NetworkConfig c1) {
			calls.add("network " + c1.ip);
		}
		public void initiateDeviceReboot(IUpdateHandler device, String option) { calls.add("reboot"); }
		public void restartClient() { calls.add("restart"); }
	}

	/**
	 * The arguments alternate entry name and UTF-8 content, so zip("A", "x") holds one entry A
	 * containing x. With no arguments it builds an empty archive.
	 */
	private static ZipFile zip(String... namesAndContents) throws Exception {
		File f = File.createTempFile("udz", ".zip");
		f.deleteOnExit();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f));
		for (int i = 0; i < namesAndContents.length; i += 2) {
			out.putNextEntry(new ZipEntry(namesAndContents[i]));
			out.write(namesAndContents[i + 1].getBytes("UTF-8"));
			out.closeEntry();
		}
		out.close();
		return new ZipFile(f);
	}

	@Test
	public void restoreWritesFilesAsksAboutOtherNetworkAndReboots() throws Exception {
		Recorder r = new Recorder();
		r.current = new NetworkConfig(80, 443, false);
		String backupNet = new NetworkConfig("10.0.0.9", "255.0.0.0", "10.0.0.1", "10.0.0.1", 80, 443, false).toUDML();
		assertTrue(UDUpdater.update(r, zip("CONF/A.CFG", "a", "CONF/NETWORK.CFG", backupNet), true, r));
		assertEquals("[max 2, save /CONF/A.CFG 0 a, network 10.0.0.9, reboot]", r.calls.toString());
		assertEquals(2, r.completed);

		r.calls.clear();
		r.current = new NetworkConfig(backupNet);
		UDUpdater.update(r, zip("CONF/NETWORK.CFG", backupNet), true, r);
		// When the current network equals the backup, the file is saved like any other. Entry 0 is
		// "max 1", so the save is entry 1.
		assertTrue(r.calls.get(1).startsWith("save /CONF/NETWORK.CFG 0"));
	}

	@Test
	public void firmwareImageProcessedThenClientRestarts() throws Exception {
		Recorder r = new Recorder();
		assertTrue(UDUpdater.update(r, zip("CODE/FIRMWARE.BIN", "img"), false, r));
		assertEquals("[max 1, save /CODE/FIRMWARE.BIN 1 img, restart]", r.calls.toString());

		r.calls.clear();
		// An archive with no entries makes update return false and report a failure, with nothing
		// else recorded.
		assertFalse(UDUpdater.update(r, zip(), false, r));
		assertEquals("[failed ]", r.calls.toString());
	}

	@Test
	public void newestNewerFirmwareOfferedFromTheUpdateList() throws Exception {
		File list = File.createTempFile("updates", ".xml");
		list.deleteOnExit();
		Files.write(list.toPath(), ("<updates><update app=\"Insteon_UD994\" platform=\"ISY994\" version=\"4.10.0\" url=\"u1\"/>"
				+ "<update app=\"Insteon_UD994\" version=\"4.9.2\" url=\"u2\"/>"
				+ "<update app=\"UPB_UD\" version=\"9.0.0\" url=\"u3\"/></updates>").getBytes("UTF-8"));
		// Points UDAutoUpdate at the local list. The finally block clears the property so later
		// tests are unaffected.
		System.setProperty(UDAutoUpdate.URL_PROPERTY, list.toURI().toString());
		try {
			UDAutoUpdate u = new UDAutoUpdate();
			assertTrue(u.GetUpdates());
			// On ISY994 both Insteon entries apply, and the newer 4.10.0 is offered over 4.9.2.
			// The UPB_UD entry is ignored because its app differs.
			UDAutoUpdate.UDUpdateCode code = u.isUpgradeNecessary("Insteon_UD994", "ISY994", "4.9.1");
			assertEquals("4.10.0", code.versionNumber.toString());
			// On ISY99i the ISY994-only entry is skipped, leaving 4.9.2 at u2. The trailing
			// newline in the running version still compares as 4.9.1.
			assertEquals("u2", u.isUpgradeNecessary("Insteon_UD994", "ISY99i", "4.9.1\n").url);
			// Running the newest version gives null, meaning no upgrade.
			assertNull(u.isUpgradeNecessary("Insteon_UD994", "ISY994", "4.10.0"));
		} finally {
			System.clearProperty(UDAutoUpdate.URL_PROPERTY);
		}
	}
}
