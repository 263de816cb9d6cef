package com.telrenix.common;

/**
 * Debug output of the clients, printed only when the system property "telrenix.debug" is true.
 */
public class UDDebug {

	public static void println(String s) {
		// The property is read on every call, so changing it at runtime takes effect at once.
		if (Boolean.getBoolean("telrenix.debug")) {
			System.out.println(s);
		}
	}
}
