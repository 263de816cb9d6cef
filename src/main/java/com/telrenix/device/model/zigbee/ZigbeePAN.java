package com.telrenix.device.model.zigbee;

import com.nanoxml.XMLElement;

/**
 * A Zigbee network (PAN) found by a scan: &lt;pan extPanId="0013A20040A1B2C3" channel="11"/&gt;.
 */
public class ZigbeePAN {
	private final String extPanId;
	private final String channel;

	/**
	 * Missing attributes give empty strings, so the getters never return null.
	 */
	public ZigbeePAN(XMLElement x) {
		extPanId = x.getProperty("extPanId", "");
		channel = x.getProperty("channel", "");
	}

	public String getExtPanId() {
		return extPanId;
	}

	public String getChannel() {
		return channel;
	}
}
