package com.telrenix.device.model.elec.oadr;

import com.nanoxml.XMLElement;
import com.telrenix.device.model.elec.ElecXML;

/**
 * An opt schedule: the controller opts in to or out of events (one event, or all in a period):
 * <pre>
 * &lt;opt id="opt-1" type="optOut" eventId="" reason="participating" startTime="1700000000" duration="120"/&gt;
 * </pre>
 * duration is in minutes.
 */
public class OADROpt {
	public String id;
	public String type;
	public String eventId;
	public String reason;
	public long startTime;
	public int duration;

	public OADROpt(XMLElement x) {
		id = x.getProperty("id", "");
		// With no type attribute the schedule is an opt in.
		type = x.getProperty("type", "optIn");
		eventId = x.getProperty("eventId", "");
		reason = x.getProperty("reason", "");
		startTime = ElecXML.toLong(x.getProperty("startTime"), 0);
		duration = ElecXML.toInt(x.getProperty("duration"), 0);
	}

	public boolean isOptIn() {
		// Case is ignored; any other type counts as opting out.
		return "optIn".equalsIgnoreCase(type);
	}
}
