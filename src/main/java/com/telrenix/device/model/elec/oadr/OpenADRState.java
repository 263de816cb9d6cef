package com.telrenix.device.model.elec.oadr;

import com.nanoxml.XMLElement;
import com.telrenix.device.model.elec.ElecXML;

/**
 * The controller's OpenADR status, sent as an event:
 * <pre>
 * &lt;oadrState profile="2.0b" eventId="..." eventStatus="ACTIVE" mode="MODERATE" basePrice="12" currentPrice="25"/&gt;
 * </pre>
 * Prices are in cents per kWh. eventStatus (NONE, FAR, NEAR, ACTIVE) and mode (NORMAL,
 * MODERATE, HIGH, SPECIAL) describe the current event of an OpenADR 1.0 server.
 */
public class OpenADRState {
	public String profile;
	public String eventId;
	public String eventStatus;
	public String mode;
	public int basePrice;
	public int currentPrice;

	public OpenADRState(XMLElement x) {
		// Without a profile attribute the server counts as 2.0b, so isProfile1 is false.
		profile = x.getProperty("profile", "2.0b");
		eventId = x.getProperty("eventId", "");
		eventStatus = x.getProperty("eventStatus", "NONE");
		mode = x.getProperty("mode", "NORMAL");
		// Missing prices become 0.
		basePrice = ElecXML.toInt(x.getProperty("basePrice"), 0);
		currentPrice = ElecXML.toInt(x.getProperty("currentPrice"), 0);
	}

	/** An OpenADR 1.0 server, which has a single current event. */
	public boolean isProfile1() {
		// "1.0" counts as profile 1; "2.0b" does not.
		return profile.startsWith("1");
	}
}
