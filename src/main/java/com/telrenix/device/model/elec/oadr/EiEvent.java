package com.telrenix.device.model.elec.oadr;

import com.nanoxml.XMLElement;
import com.telrenix.device.model.elec.ElecXML;

/**
 * An OpenADR 2.0 event the server sent:
 * <pre>
 * &lt;event id="evt-1" status="active" startTime="1700000000" duration="60" signal="SIMPLE"
 *        value="2" opt="optIn" marketContext="..."/&gt;
 * </pre>
 * status is none, far, near, active, completed or cancelled; duration is in minutes; opt is the
 * controller's answer, optIn or optOut.
 */
public class EiEvent {
	private final String id;
	public String status;
	public long startTime;
	public int duration;
	public String signal;
	public String value;
	public String opt;
	public String marketContext;

	/**
	 * Missing attributes get defaults, except id, which stays null.
	 */
	public EiEvent(XMLElement x) {
		id = x.getProperty("id");
		status = x.getProperty("status", "none");
		startTime = ElecXML.toLong(x.getProperty("startTime"), 0);
		duration = ElecXML.toInt(x.getProperty("duration"), 0);
		signal = x.getProperty("signal", "");
		value = x.getProperty("value", "");
		// With no opt attribute the event counts as opted in.
		opt = x.getProperty("opt", "optIn");
		marketContext = x.getProperty("marketContext", "");
	}

	public String getId() {
		return id;
	}

	public boolean isOptedIn() {
		// Case is ignored; anything other than optIn counts as opted out.
		return "optIn".equalsIgnoreCase(opt);
	}
}
