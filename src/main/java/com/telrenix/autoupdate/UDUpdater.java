package com.telrenix.autoupdate;

import com.telrenix.device.model.NetworkConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Installs the files of a zip on a controller: a backup being restored, or a firmware image.
 */
public class UDUpdater {

	/**
	 * Writes each file of the zip to the controller at the path the entry names. For a restore,
	 * network settings that differ from the controller's present ones are handed to the client
	 * instead of written, and the client is then asked to restart the controller; firmware files
	 * are written to be processed, and the client is asked to restart itself.
	 * @param isSysload true for a restore, false for a firmware image
	 * @return false when a file could not be read or written (the client was told)
	 */
	public static boolean update(IUpdateHandler device, ZipFile zip, boolean isSysload, IUpdaterClient client) {
		// Directory entries are skipped, so they neither count toward progress nor get written.
		ArrayList<ZipEntry> entries = new ArrayList<ZipEntry>();
		for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
			ZipEntry ze = e.nextElement();
			if (!ze.isDirectory())
				entries.add(ze);
		}
		// A zip holding only directories fails with an empty message.
		if (entries.isEmpty()) {
			client.operationFailed("");
			return false;
		}
		client.setMinimumLength(0);
		client.setMaximumLength(entries.size());
		int done = 0;
		for (ZipEntry ze : entries) {
			// Entry names are made absolute, so "conf/a.cfg" is written as "/conf/a.cfg".
			String path = ze.getName().startsWith("/") ? ze.getName() : "/" + ze.getName();
			client.setFileName(path);
			byte[] contents;
			try {
				InputStream in = zip.getInputStream(ze);
				contents = in.readAllBytes();
				in.close();
			} catch (IOException e) {
				client.operationFailed(path);
				return false;
			}
			// The check comes first, so a differing network file in a restore is handed to the
			// client and never written, yet it still counts as done. A restore stores files with
			// '\0'; firmware is written with '\1' so the controller processes it.
			if (!(isSysload && isOtherNetwork(device, path, contents, client))
					&& !device.saveSystemConfigurationImage(path, contents, isSysload ? '\0' : '\1')) {
				// The install stops at the first failure, and files written before it stay on the
				// controller.
				client.operationFailed(path);
				return false;
			}
			client.setCompletedLength(++done);
		}
		// The restart is requested only after every file went through.
		if (isSysload)
			client.initiateDeviceReboot(device, null);
		else
			client.restartClient();
		return true;
	}

	/**
	 * When path is the network file and its settings differ from the controller's present ones,
	 * hands both to the client and returns true.
	 */
	private static boolean isOtherNetwork(IUpdateHandler device, String path, byte[] contents, IUpdaterClient client) {
		// The path is compared ignoring case.
		if (!path.equalsIgnoreCase(NetworkConfig.NETWORK_CONFIG_FILE))
			return false;
		NetworkConfig current = client.getCurrentNetworkConfig();
		NetworkConfig saved;
		try {
			// A network file that cannot be read as settings is written as it is.
			saved = new NetworkConfig(new String(contents, "UTF-8"));
		} catch (Exception e) {
			return false;
		}
		// When the present settings are not known, the backup's file is written as it is.
		if (current == null || current.equals(saved))
			return false;
		client.configureNetwork(device, current, saved);
		return true;
	}

	/**
	 * Downloads the image of an update into a temporary file named with prefix and suffix.
	 */
	public static ZipFile getUpdateImage(UDAutoUpdate.UDUpdateCode code, String prefix, String suffix) throws IOException {
		File f = File.createTempFile(prefix, suffix);
		// The image is deleted when the JVM exits, not after it is installed.
		f.deleteOnExit();
		InputStream in = new URL(code.url).openStream();
		FileOutputStream out = new FileOutputStream(f);
		try {
			in.transferTo(out);
		} finally {
			in.close();
			out.close();
		}
		return new ZipFile(f);
	}
}
