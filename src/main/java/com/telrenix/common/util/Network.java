package com.telrenix.common.util;

/**
 * Checks on network values typed by the user.
 */
public class Network {

	/**
	 * True for a dotted IPv4 address: four decimal parts, each 0 to 255, such as "192.168.0.10".
	 */
	public static boolean isValidIP(String ip) {
		if (ip == null)
			return false;
		// The -1 limit keeps trailing empty parts, so "1.2.3.4." has five parts and fails. The
		// trim lets surrounding spaces pass.
		String[] parts = ip.trim().split("\\.", -1);
		if (parts.length != 4)
			return false;
		for (String p : parts) {
			if (p.length() == 0 || p.length() > 3)
				return false;
			for (int i = 0; i < p.length(); i++) {
				// Leading zeros pass: "010" counts as 10.
				if (!Character.isDigit(p.charAt(i)))
					return false;
			}
			if (Integer.parseInt(p) > 255)
				return false;
		}
		return true;
	}
}
