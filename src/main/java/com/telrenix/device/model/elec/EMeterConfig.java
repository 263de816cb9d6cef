/*
 * Reads, holds and writes the controller's smart meter settings. Field initializers give the
 * defaults. The String constructor reads the file's child values by tag and passes each current
 * field value as the fallback, so a missing or unreadable entry keeps its default. The
 * six-argument constructor sets only the network fields and leaves the rest at those defaults.
 * toDIML writes every field back under the same tags that the String constructor reads.
 */
package com.telrenix.device.model.elec;

import com.nanoxml.XMLElement;

import java.util.Map;

/**
 * The controller's smart meter (Zigbee SEP) settings, kept in E_METER_CONFIG_FILE:
 * <pre>
 * &lt;EMeterConfig&gt;&lt;Enabled&gt;true&lt;/Enabled&gt;&lt;PollingInterval&gt;10&lt;/PollingInterval&gt;
 * &lt;LinkKey&gt;install code&lt;/LinkKey&gt;&lt;NetworkKey/&gt;&lt;XPanId&gt;...&lt;/XPanId&gt;
 * &lt;Channels&gt;mask&lt;/Channels&gt;&lt;SynchTime&gt;false&lt;/SynchTime&gt; and one element
 * for each polling interval (SummationPollingInterval ... FastPollingTimeout)&lt;/EMeterConfig&gt;
 * </pre>
 * Channels is a mask with bit n-1 set for Zigbee channel n (11 to 26), as ZigbeeChannels sets
 * it. Intervals are in seconds.
 */
public class EMeterConfig {
	public static final String E_METER_CONFIG_FILE = "/CONF/EMETER.CFG";
	/** channels 11 to 26 */
	public static final int ALL_CHANNELS = 0x03FFFC00;

	public boolean Enabled;
	public int PollingInterval = 10;
	public String LinkKey;
	public String NetworkKey;
	public String xPanId;
	public int channels = ALL_CHANNELS;
	public boolean isSynchTime;
	public int summationPollingInterval = 30;
	public int keepAliveInterval = 300;
	public int tiersPollingInterval = 300;
	public int pricePollingInterval = 300;
	public int drlcPollingInterval = 300;
	public int messagePollingInterval = 300;
	public int timeSynchInterval = 3600;
	public int timeReadInterval = 60;
	public int fastPollingTimeout = 900;

	/**
	 * isSynchTime stays false and every interval keeps its initializer value.
	 */
	public EMeterConfig(int pollingInterval, String linkKey, String networkKey, String xPanId, int channels, boolean enabled) {
		this.PollingInterval = pollingInterval;
		this.LinkKey = linkKey;
		this.NetworkKey = networkKey;
		this.xPanId = xPanId;
		this.channels = channels;
		this.Enabled = enabled;
	}

	/** @param config the file's contents; missing or bad values keep their defaults */
	public EMeterConfig(String config) {
		// A null or unparsable config gives an empty map, so each get below returns null.
		Map<String, String> v = ElecXML.values(config);
		// toBool(null) is false, so a missing Enabled or SynchTime turns the flag off, while
		// missing ints keep their defaults.
		Enabled = ElecXML.toBool(v.get("Enabled"));
		// The field's own value, 10 from its initializer, is the fallback, so
		// "<PollingInterval>abc</PollingInterval>" leaves it at 10.
		PollingInterval = ElecXML.toInt(v.get("PollingInterval"), PollingInterval);
		LinkKey = v.get("LinkKey");
		NetworkKey = v.get("NetworkKey");
		xPanId = v.get("XPanId");
		// Integer.parseInt reads only decimal, so text such as "0x4000" fails and channels stays
		// ALL_CHANNELS.
		channels = ElecXML.toInt(v.get("Channels"), channels);
		isSynchTime = ElecXML.toBool(v.get("SynchTime"));
		summationPollingInterval = ElecXML.toInt(v.get("SummationPollingInterval"), summationPollingInterval);
		keepAliveInterval = ElecXML.toInt(v.get("KeepAliveInterval"), keepAliveInterval);
		tiersPollingInterval = ElecXML.toInt(v.get("TiersPollingInterval"), tiersPollingInterval);
		pricePollingInterval = ElecXML.toInt(v.get("PricePollingInterval"), pricePollingInterval);
		drlcPollingInterval = ElecXML.toInt(v.get("DRLCPollingInterval"), drlcPollingInterval);
		messagePollingInterval = ElecXML.toInt(v.get("MessagePollingInterval"), messagePollingInterval);
		timeSynchInterval = ElecXML.toInt(v.get("TimeSynchInterval"), timeSynchInterval);
		timeReadInterval = ElecXML.toInt(v.get("TimeReadInterval"), timeReadInterval);
		fastPollingTimeout = ElecXML.toInt(v.get("FastPollingTimeout"), fastPollingTimeout);
	}

	/** @return the file's contents; null keys and ids are left out */
	public XMLElement toDIML() {
		// Children appear in the order of these add calls, and null LinkKey, NetworkKey or xPanId
		// add no element.
		XMLElement x = new XMLElement("EMeterConfig");
		ElecXML.add(x, "Enabled", Enabled);
		ElecXML.add(x, "PollingInterval", PollingInterval);
		ElecXML.add(x, "LinkKey", LinkKey);
		ElecXML.add(x, "NetworkKey", NetworkKey);
		ElecXML.add(x, "XPanId", xPanId);
		ElecXML.add(x, "Channels", channels);
		ElecXML.add(x, "SynchTime", isSynchTime);
		ElecXML.add(x, "SummationPollingInterval", summationPollingInterval);
		ElecXML.add(x, "KeepAliveInterval", keepAliveInterval);
		ElecXML.add(x, "TiersPollingInterval", tiersPollingInterval);
		ElecXML.add(x, "PricePollingInterval", pricePollingInterval);
		ElecXML.add(x, "DRLCPollingInterval", drlcPollingInterval);
		ElecXML.add(x, "MessagePollingInterval", messagePollingInterval);
		ElecXML.add(x, "TimeSynchInterval", timeSynchInterval);
		ElecXML.add(x, "TimeReadInterval", timeReadInterval);
		// add returns the parent, so this last call returns the whole element.
		return ElecXML.add(x, "FastPollingTimeout", fastPollingTimeout);
	}
}
