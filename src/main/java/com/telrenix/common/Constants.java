package com.telrenix.common;

import java.io.File;

/**
 * Constants shared by the clients.
 */
public class Constants {

	/** Where a downloaded automatic update image is kept before it is installed. */
	public static final String AUTO_UPDATE_FILE = new File(System.getProperty("java.io.tmpdir"), "auto_update.zip").getPath();
}
