/*
 * Reads a registration change from an element's attributes; any missing id becomes an empty string
 * rather than null.
 */
package com.telrenix.device.model.elec.oadr;

import com.nanoxml.XMLElement;
import com.telrenix.device.model.elec.ElecXML;

/**
 * The controller's registration with the OpenADR server changed:
 * &lt;registration registered="true" venId="..." vtnId="..." registrationId="..."/&gt;.
 */
public class OADRRegistrationEvent {
	public String venId;
	public String vtnId;
	public String registrationId;
	/**
	 * The field is private and final, so the flag is fixed when the object is built and can only
	 * be read through isRegistered.
	 */
	private final boolean registered;

	public OADRRegistrationEvent(XMLElement x) {
		venId = x.getProperty("venId", "");
		vtnId = x.getProperty("vtnId", "");
		registrationId = x.getProperty("registrationId", "");
		registered = ElecXML.toBool(x.getProperty("registered"));
	}

	public boolean isRegistered() {
		return registered;
	}
}
