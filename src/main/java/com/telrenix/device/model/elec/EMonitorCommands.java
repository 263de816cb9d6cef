/*
 * Builds the REST paths for an energy monitor node. Each public method makes its own suffix from
 * its int arguments in decimal and hands it to cmd, which adds the prefix and the encoded node
 * address. The methods only build paths and send nothing.
 */
package com.telrenix.device.model.elec;

import com.telrenix.device.model.UDNode;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The REST requests of an energy monitor node, all under /rest/emon/&lt;node address&gt;/:
 * config (reads the monitor's settings), option/&lt;function&gt;/&lt;value&gt;,
 * reboot/&lt;delay&gt;, reset/&lt;type&gt;, rt/start and rt/stop (real time reporting),
 * ct/&lt;type&gt;/&lt;range&gt; and pt/&lt;type&gt;/&lt;range&gt; (current and voltage
 * transformers), interval/&lt;type&gt;/&lt;seconds&gt; and trigger/&lt;value&gt;.
 */
public class EMonitorCommands {

	/**
	 * node must not be null, and neither may its address, or the encode call throws.
	 */
	private static String cmd(UDNode node, String rest) {
		try {
			// URLEncoder form-encodes a space as '+' and a literal '+' as "%2B", so this replace
			// touches only spaces, e.g. "1A 2B 3C 1" becomes "1A%202B%203C%201", one path segment.
			return "/rest/emon/" + URLEncoder.encode(node.address, "UTF-8").replace("+", "%20") + "/" + rest;
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this exception is not expected here.
			throw new IllegalStateException(e);
		}
	}

	public static String getConfigCommand(UDNode node) {
		return cmd(node, "config");
	}

	public static String getSetOptionCommand(UDNode node, int function, int value) {
		return cmd(node, "option/" + function + "/" + value);
	}

	public static String getRebootCommand(UDNode node, int delay) {
		return cmd(node, "reboot/" + delay);
	}

	public static String getResetCommand(UDNode node, int type) {
		return cmd(node, "reset/" + type);
	}

	public static String getStartRTCmd(UDNode node) {
		return cmd(node, "rt/start");
	}

	public static String getStopRTCmd(UDNode node) {
		return cmd(node, "rt/stop");
	}

	public static String getSetCTCommand(UDNode node, int type, int range) {
		return cmd(node, "ct/" + type + "/" + range);
	}

	public static String getSetPTCommand(UDNode node, int type, int range) {
		return cmd(node, "pt/" + type + "/" + range);
	}

	public static String getSetIntervalCommand(UDNode node, int type, int interval) {
		return cmd(node, "interval/" + type + "/" + interval);
	}

	public static String getSetTriggerCommand(UDNode node, int value) {
		return cmd(node, "trigger/" + value);
	}
}
