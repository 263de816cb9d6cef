package com.udi.insteon.client;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Strings of the Insteon driver, read from InsteonNLS.properties.
 */
public class InsteonNLS {

	private static final ResourceBundle bundle = ResourceBundle.getBundle("com.udi.insteon.client.InsteonNLS");

	/**
	 * The kind of device a node's type names. The type is "category.subcategory.version.x"; the
	 * description is that of its device category (the first number).
	 */
	public static String getDeviceDescription(String type) {
		try {
			String key = "CATEGORY_" + Integer.parseInt(type.substring(0, type.indexOf('.')).trim());
			if (bundle.containsKey(key)) return bundle.getString(key);
		} catch (Exception e) {
			// no category in the type
		}
		return bundle.getString("UNKNOWN_DEVICE");
	}

	/** Why two buttons of the same device cannot control one scene; description is the device's kind. */
	public static String noButtonsFromTheSameControLinc(String description) {
		return MessageFormat.format(bundle.getString("NO_BUTTONS_FROM_THE_SAME_DEVICE"), description);
	}

	/** Why a button's level cannot be set in a scene its own load responds to. */
	public static String getMutexNotSupportedMessage(boolean isRelay) {
		return bundle.getString(isRelay ? "MUTEX_NOT_SUPPORTED_RELAY" : "MUTEX_NOT_SUPPORTED");
	}

	/**
	 * The line shown for a device being added to a scene.
	 * @param role the role it is added as (HTML)
	 * @param fromNode its role so far: '\u0010' controller, '\uffef' responder, anything else none
	 */
	public static String getMoveNodeMessage(String name, String role, char fromNode) {
		// Any other char, the null char included, means the device has no role in the scene yet,
		// so the message names no former role.
		if (fromNode == '\u0010' || fromNode == '\uffef') {
			String from = bundle.getString(fromNode == '\u0010' ? "CONTROLLER" : "RESPONDER");
			return MessageFormat.format(bundle.getString("MOVE_NODE_CHANGE_ROLE"), name, from, role);
		}
		return MessageFormat.format(bundle.getString("MOVE_NODE_ADD"), name, role);
	}
}
