package com.telrenix.device.model.elec;

import com.nanoxml.XMLElement;

import java.util.Map;

/**
 * The Flex Your Power (utility alert feed) settings, kept in FYP_CONFIG_FILE:
 * &lt;FYPConfig&gt;&lt;Enabled&gt;true&lt;/Enabled&gt;&lt;URL&gt;...&lt;/URL&gt;&lt;PollingInterval&gt;60&lt;/PollingInterval&gt;&lt;/FYPConfig&gt;.
 * The controller reads the feed at URL every PollingInterval minutes.
 */
public class FYPConfig {
	public static final String FYP_CONFIG_FILE = "/CONF/FYP.CFG";
	/** the feed offered before any is set; a local one, to be replaced by the utility's */
	public static final String FLEX_YOUR_POWER_URL = "http://127.0.0.1/flexalert.xml";

	public boolean Enabled;
	public String URL = FLEX_YOUR_POWER_URL;
	public int PollingInterval = 60;

	public FYPConfig(String url, int pollingInterval, boolean enabled) {
		URL = url;
		PollingInterval = pollingInterval;
		Enabled = enabled;
	}

	/** @param config the file's contents */
	public FYPConfig(String config) {
		Map<String, String> v = ElecXML.values(config);
		Enabled = ElecXML.toBool(v.get("Enabled"));
		// A missing URL keeps FLEX_YOUR_POWER_URL rather than becoming null.
		if (v.get("URL") != null) {
			URL = v.get("URL");
		}
		// A missing or bad interval keeps the current value, 60 minutes.
		PollingInterval = ElecXML.toInt(v.get("PollingInterval"), PollingInterval);
	}

	public XMLElement toDIML() {
		XMLElement x = new XMLElement("FYPConfig");
		ElecXML.add(x, "Enabled", Enabled);
		// A null URL is left out of the file.
		ElecXML.add(x, "URL", URL);
		return ElecXML.add(x, "PollingInterval", PollingInterval);
	}
}
