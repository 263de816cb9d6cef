package com.telrenix.device.model.elec;

import com.nanoxml.XMLElement;

/**
 * An event of the smart meter (Smart Energy Profile): a price, a load control (DRLC) event or a
 * message. The controller sends it as an element whose attributes hold the values:
 * <pre>
 * &lt;price id="3" state="started" startTime="1700000000" duration="60" .../&gt;
 * </pre>
 * state is one of blank, scheduled, started and stopped; a duration of 0 or 0xffff minutes has no
 * end.
 */
public abstract class SEPEvent {
	public static final String BLANK = "blank";
	public static final String SCHEDULED = "scheduled";
	public static final String STARTED = "started";
	public static final String STOPPED = "stopped";

	public long id;
	public long startTime;
	/** minutes */
	public int duration;
	protected String state;

	protected SEPEvent(XMLElement x) {
		id = ElecXML.toLong(x.getProperty("id"), 0);
		// A missing state reads as blank, so isBlank holds and isActive does not.
		state = x.getProperty("state", BLANK);
		startTime = ElecXML.toLong(x.getProperty("startTime"), 0);
		// A missing duration is 0, which has no end.
		duration = ElecXML.toInt(x.getProperty("duration"), 0);
	}

	/** @return blank, scheduled, started or stopped */
	public String getEventState() {
		return state;
	}

	public boolean isRunning() {
		// States compare ignoring case.
		return STARTED.equalsIgnoreCase(state);
	}

	public boolean isScheduled() {
		return SCHEDULED.equalsIgnoreCase(state);
	}

	/** Running or scheduled: not yet over. */
	public boolean isActive() {
		return isRunning() || isScheduled();
	}

	/** An event slot the meter never filled in. */
	public boolean isBlank() {
		return BLANK.equalsIgnoreCase(state);
	}
}
