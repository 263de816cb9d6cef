/*
 * Holds the energy monitor settings and turns them into and out of XML. One constructor takes the
 * values directly, the other parses the file text through ElecXML, and toDIML builds the element
 * that is written back. Channel names live in a table keyed by the channel number as a decimal
 * string, and both setChannelName and toDIML use that key.
 */
package com.telrenix.device.model.elec;

import com.nanoxml.XMLElement;

import java.util.Hashtable;
import java.util.Map;

/**
 * The energy monitor settings, kept in ELECTRICITY_METER_CONFIG_FILE:
 * <pre>
 * &lt;ElectricityMeterConfig&gt;&lt;Enabled&gt;true&lt;/Enabled&gt;&lt;URL&gt;http://...&lt;/URL&gt;
 * &lt;PollingInterval&gt;60&lt;/PollingInterval&gt;&lt;Type&gt;1&lt;/Type&gt;
 * &lt;Channels&gt;&lt;Channel id="1"&gt;Main&lt;/Channel&gt;...&lt;/Channels&gt;&lt;/ElectricityMeterConfig&gt;
 * </pre>
 * Type is one of the UDI_MOD_... monitors; the channels (1 to MAX_CHANNELS) may have names.
 */
public class ElectricityMeterConfig {
	public static final String ELECTRICITY_METER_CONFIG_FILE = "/CONF/EMONITOR.CFG";
	public static final int UDI_MOD_BRULTECH_ELECT_METER = 1;
	public static final int UDI_MOD_CURR_COST_ELECT_METER = 2;
	public static final int UDI_MOD_ZIGBEE_BRULTECH_ELECT_METER = 3;
	public static final int MAX_CHANNELS = 7;

	public boolean Enabled;
	public String URL;
	public int PollingInterval = 60;
	public int Type = UDI_MOD_BRULTECH_ELECT_METER;
	/** channel names by channel number ("1" to "7") */
	public Hashtable<String, String> channels = new Hashtable<String, String>();

	/**
	 * Channels start empty here; names are added afterwards with setChannelName.
	 */
	public ElectricityMeterConfig(String url, int pollingInterval, boolean enabled, int type) {
		URL = url;
		PollingInterval = pollingInterval;
		Enabled = enabled;
		Type = type;
	}

	/** @param config the file's contents */
	public ElectricityMeterConfig(String config) {
		XMLElement x;
		try {
			x = ElecXML.parse(config);
		} catch (Exception e) {
			// If the text cannot be parsed, the object keeps its initial values: disabled, URL
			// null, PollingInterval 60, Type 1 and no channels.
			return;
		}
		Map<String, String> v = ElecXML.values(x);
		Enabled = ElecXML.toBool(v.get("Enabled"));
		URL = v.get("URL");
		// The field initializers have already run, so the second argument here is 60, and it is 1
		// for Type below.
		PollingInterval = ElecXML.toInt(v.get("PollingInterval"), PollingInterval);
		Type = ElecXML.toInt(v.get("Type"), Type);
		XMLElement c = ElecXML.child(x, "Channels");
		if (c != null) {
			for (XMLElement ch : c.getChildren()) {
				String id = ch.getProperty("id");
				// Channels with no id or no text are skipped. Ids are stored as written, so an id
				// outside "1" to "7" is kept in the table but never written by toDIML.
				if (id != null && ch.getContents() != null) {
					channels.put(id, ch.getContents());
				}
			}
		}
	}

	public void setChannelName(int channel, String name) {
		channels.put(Integer.toString(channel), name);
	}

	public XMLElement toDIML() {
		XMLElement x = new XMLElement("ElectricityMeterConfig");
		ElecXML.add(x, "Enabled", Enabled);
		ElecXML.add(x, "URL", URL);
		ElecXML.add(x, "PollingInterval", PollingInterval);
		ElecXML.add(x, "Type", Type);
		XMLElement c = new XMLElement("Channels");
		// Walking from 1 to MAX_CHANNELS writes the channels in number order, whatever the table's
		// order. Unnamed channels are left out, and Channels is still added when it is empty.
		for (int i = 1; i <= MAX_CHANNELS; i++) {
			String name = channels.get(Integer.toString(i));
			if (name != null) {
				XMLElement ch = new XMLElement("Channel");
				ch.setProperty("id", Integer.toString(i));
				ch.setContents(name);
				c.addChild(ch);
			}
		}
		x.addChild(c);
		return x;
	}
}
