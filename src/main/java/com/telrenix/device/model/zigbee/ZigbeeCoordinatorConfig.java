package com.telrenix.device.model.zigbee;

import com.nanoxml.XMLElement;
import com.telrenix.device.model.elec.ElecXML;

import java.util.Map;

/**
 * The settings of the Zigbee network the controller coordinates, kept in ZIGBEE_CONFIG_FILE:
 * <pre>
 * &lt;ZigbeeConfig&gt;&lt;Enabled&gt;true&lt;/Enabled&gt;&lt;PanId&gt;...&lt;/PanId&gt;&lt;LinkKey&gt;...&lt;/LinkKey&gt;
 * &lt;NetworkKey&gt;...&lt;/NetworkKey&gt;&lt;RFChannels&gt;mask&lt;/RFChannels&gt;&lt;RFPower&gt;-7&lt;/RFPower&gt;&lt;/ZigbeeConfig&gt;
 * </pre>
 * A null PAN id or key is left out (the controller chooses it). RFChannels has bit n-1 set for
 * channel n; RFPower is in dBm.
 */
public class ZigbeeCoordinatorConfig {
	public static final String ZIGBEE_CONFIG_FILE = "/CONF/ZIGBEE.CFG";

	public boolean Enabled;
	public String panID;
	public String LinkKey;
	public String NetworkKey;
	/**
	 * Bit n-1 is set for channel n, so this default sets bits 10 to 25: channels 11 to 26.
	 */
	public int RFChannels = 0x03FFFC00;
	public int RFPower = -7;

	public ZigbeeCoordinatorConfig(String panId, String linkKey, String networkKey, int channels, int rfPower, boolean enabled) {
		panID = panId;
		LinkKey = linkKey;
		NetworkKey = networkKey;
		RFChannels = channels;
		RFPower = rfPower;
		Enabled = enabled;
	}

	/** @param config the file's contents */
	public ZigbeeCoordinatorConfig(String config) {
		// Field initializers run before this body, so RFChannels and RFPower still hold their
		// defaults when passed to toInt below.
		Map<String, String> v = ElecXML.values(config);
		Enabled = ElecXML.toBool(v.get("Enabled"));
		panID = v.get("PanId");
		LinkKey = v.get("LinkKey");
		NetworkKey = v.get("NetworkKey");
		// The current value is the fallback, so the file keeps 0x03FFFC00 and -7 unless it gives
		// its own.
		RFChannels = ElecXML.toInt(v.get("RFChannels"), RFChannels);
		RFPower = ElecXML.toInt(v.get("RFPower"), RFPower);
	}

	/**
	 * Writes the same tags the string constructor reads, so the result can be read back.
	 */
	public XMLElement toDIML() {
		XMLElement x = new XMLElement("ZigbeeConfig");
		ElecXML.add(x, "Enabled", Enabled);
		ElecXML.add(x, "PanId", panID);
		ElecXML.add(x, "LinkKey", LinkKey);
		ElecXML.add(x, "NetworkKey", NetworkKey);
		ElecXML.add(x, "RFChannels", RFChannels);
		return ElecXML.add(x, "RFPower", RFPower);
	}
}
