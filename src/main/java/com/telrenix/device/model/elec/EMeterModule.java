package com.telrenix.device.model.elec;

import com.nanoxml.XMLElement;

/**
 * The controller's Zigbee (smart meter) radio module, the body of /rest/emeter/module:
 * &lt;module euid="0013A20040A1B2C3" firmware="2.1.0"/&gt;.
 */
public class EMeterModule {
	public String euid;
	public String firmware;

	public EMeterModule(String body) {
		XMLElement x = ElecXML.parse(body);
		euid = x.getProperty("euid", "");
		// firmware is null when absent, while a missing euid is empty.
		firmware = x.getProperty("firmware");
	}
}
