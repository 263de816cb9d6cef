package com.telrenix.device.model.elec;

import com.telrenix.device.model.UDNode;

/**
 * Energy monitor node addresses: a channel's node has the address of the monitor's main node
 * with its last part (after the last space) replaced by the channel number, e.g. "1A 2B 3C 1"
 * and channel 4 give "1A 2B 3C 4".
 */
public class EMonUtil {

	/** @return the channel node's address, or null without a main node address */
	public static String makeNodeAddress(UDNode main, int channel) {
		if (main == null || main.address == null) {
			return null;
		}
		String a = main.address.trim();
		int i = a.lastIndexOf(' ');
		// Trailing spaces are trimmed first; without a space the channel is appended, e.g. "1A"
		// and channel 4 give "1A 4".
		return (i < 0 ? a + " " : a.substring(0, i + 1)) + channel;
	}
}
