package com.telrenix.ui.driver.zwave;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.upnp.UDControlPoint;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JFileChooser;

/**
 * Uploads a Z-Wave firmware image, chosen by the user, to the controller (its file FIRMWARE_FILE),
 * from which an upgrade of the dongle (UpgradeZWaveFirmware) takes it. The chooser keeps its folder
 * between uploads.
 */
public class ZWaveFirmwareUploader
{
	/** the controller's file of the Z-Wave firmware image */
	public static final String FIRMWARE_FILE = "/ZWAVE/FIRMWARE.BIN";
	/**
	 * One chooser is kept across uploads so that it reopens in the last folder.
	 */
	private final JFileChooser chooser = new JFileChooser();

	public void showDialog()
	{
		chooser.setDialogTitle("Upload Z-Wave Firmware Image");
		if ( chooser.showOpenDialog(GUISystem.getActiveFrame()) != JFileChooser.APPROVE_OPTION )
			return;
		final File file = chooser.getSelectedFile();
		// Reading and uploading run off the Swing thread, so the console stays responsive while
		// the image is sent.
		new Thread()
		{
			public void run()
			{
				boolean ok;
				try
				{
					ok = UDControlPoint.firstDevice.uploadFile(FIRMWARE_FILE, Files.readAllBytes(file.toPath()), '\0', null);
				}
				catch ( Exception e )
				{
					// Any exception, including a file that cannot be read, is reported as a failed
					// upload.
					ok = false;
				}
				if ( ok )
					UDGuiUtil.okDialog("The Z-Wave firmware image " + file.getName() + " was uploaded", "Z-Wave Firmware");
				else
					UDGuiUtil.errorDialog("Cannot upload " + file, "Z-Wave Firmware");
			}
		}.start();
	}
}
