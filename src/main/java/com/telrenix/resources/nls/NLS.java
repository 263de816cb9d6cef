package com.telrenix.resources.nls;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * The client library's shared strings, read from NLS.properties. The labels are plain static
 * fields: a program may replace one with its own wording (UDClientApplet does so for the device
 * management menu).
 */
public class NLS {

	/**
	 * Static fields initialize in textual order, so the bundle must stay above the fields that
	 * read it; a field placed above it would see null.
	 */
	private static final ResourceBundle bundle = ResourceBundle.getBundle("com.telrenix.resources.nls.NLS");

	/**
	 * A key missing from NLS.properties throws while the class initializes, so NLS can't be used
	 * at all.
	 */
	public static String UD_COPY_RIGHT = bundle.getString("UD_COPY_RIGHT");
	public static String SAVE_SYS_CONFIGURATION_MENU_LABEL = bundle.getString("SAVE_SYS_CONFIGURATION_MENU_LABEL");
	public static String LOAD_SYS_CONFIGURATION_MENU_LABEL = bundle.getString("LOAD_SYS_CONFIGURATION_MENU_LABEL");
	public static String DEVICE_MANAGEMENT_MENU_LABEL = bundle.getString("DEVICE_MANAGEMENT_MENU_LABEL");

	/**
	 * The message shown when a device dropped into a scene already controls another scene. A
	 * replaceable device may still be added as a responder, so the message asks to confirm that;
	 * otherwise it says why it cannot be added.
	 */
	public static StringBuffer alreadyAMaster(String deviceName, String sceneName, boolean replaceable) {
		StringBuffer sb = new StringBuffer("<html>");
		// In a MessageFormat pattern an apostrophe quotes text, so a literal ' in ALREADY_A_MASTER
		// must be written ''.
		sb.append(MessageFormat.format(bundle.getString("ALREADY_A_MASTER"), deviceName, sceneName));
		sb.append("<br>");
		sb.append(bundle.getString(replaceable ? "ALREADY_A_MASTER_ADD_AS_RESPONDER" : "ALREADY_A_MASTER_CONTROLLER_ONLY"));
		sb.append("</html>");
		return sb;
	}

	public static String FINDER_CONNECT = bundle.getString("FINDER_CONNECT");
	public static String FINDER_REFRESH = bundle.getString("FINDER_REFRESH");
	public static String FINDER_SEARCHING = bundle.getString("FINDER_SEARCHING");

	/** The finder's status line: how many controllers were found. */
	public static String finderFound(int count) {
		// The count is formatted as a number in the default locale, for example 1234 as "1,234" in
		// English.
		return MessageFormat.format(bundle.getString("FINDER_FOUND"), count);
	}
}
