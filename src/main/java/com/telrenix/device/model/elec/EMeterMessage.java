package com.telrenix.device.model.elec;

import com.nanoxml.XMLElement;

/**
 * A text message from the utility:
 * <pre>
 * &lt;message id="4" state="started" startTime="..." duration="0" priority="High"
 *          confirm="true" status="Unconfirmed" text="..."/&gt;
 * </pre>
 * status is Unconfirmed or Confirmed; it matters only when confirm (confirmation required) is
 * true.
 */
public class EMeterMessage extends SEPEvent {
	public static final String CONFIRMED = "Confirmed";

	public String message;
	public String priority;
	public String status;
	public boolean requiresConfirmation;

	public EMeterMessage(XMLElement x) {
		super(x);
		message = x.getProperty("text", "");
		priority = x.getProperty("priority", "");
		// A missing status is Unconfirmed, which isConfirmed reads as false.
		status = x.getProperty("status", "Unconfirmed");
		// A missing confirm is false: no confirmation required.
		requiresConfirmation = ElecXML.toBool(x.getProperty("confirm"));
	}

	public boolean isConfirmed() {
		return CONFIRMED.equalsIgnoreCase(status);
	}
}
