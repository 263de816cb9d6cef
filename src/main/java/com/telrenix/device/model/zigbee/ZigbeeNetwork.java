package com.telrenix.device.model.zigbee;

import com.nanoxml.XMLElement;

/**
 * The state of the Zigbee network the controller coordinates, as sent in its events:
 * &lt;zigbee status="Established" extPanId="..." channel="15" power="8"/&gt;. status is Down,
 * Forming or Established; power is the radio's power in dB.
 */
public class ZigbeeNetwork {
	public String status;
	public String extPanId;
	public String channel;
	public String power;

	/**
	 * A missing status counts as Down; the other attributes default to empty strings, not null.
	 */
	public ZigbeeNetwork(XMLElement x) {
		status = x.getProperty("status", "Down");
		extPanId = x.getProperty("extPanId", "");
		channel = x.getProperty("channel", "");
		power = x.getProperty("power", "");
	}
}
