/*
 * Holds the controller's system options and moves them between the controller's XML and this
 * object. An instance is filled in one of three ways: from a parsed options element, or by one of
 * two constructors that each set only the runtime part or only the NTP part. It is written back by
 * toRuntimeXML or toNTPXML, each sending only its own part, so a field the chosen constructor
 * never set goes out as false or 0. isNTPActive is only read.
 */
package com.telrenix.device.model;

import com.nanoxml.XMLElement;

/**
 * The controller's system options: the runtime options (e-mail, query on start, programs) and the
 * NTP settings.
 */
public class SystemOptions {
	public String ntpHost;
	public int ntpCheckInterval;
	public boolean ntpEnabled;
	public boolean isNTPActive;
	public boolean compactEmail;
	public boolean queryOnInit;
	public boolean waitBusy;
	public boolean programCatchUp;
	/** Seconds. */
	public int programGracePeriod;
	public int htmlRole;

	/**
	 * Leaves ntpCheckInterval at 0 and ntpEnabled false, so pair this form with toRuntimeXML.
	 */
	public SystemOptions(String ntpHost, boolean compactEmail, boolean queryOnInit, boolean waitBusy,
			boolean programCatchUp, int programGracePeriod, int htmlRole) {
		this.ntpHost = ntpHost;
		this.compactEmail = compactEmail;
		this.queryOnInit = queryOnInit;
		this.waitBusy = waitBusy;
		this.programCatchUp = programCatchUp;
		this.programGracePeriod = programGracePeriod;
		this.htmlRole = htmlRole;
	}

	/**
	 * Leaves the runtime fields at false or 0, so pair this form with toNTPXML.
	 */
	public SystemOptions(String ntpHost, int ntpCheckInterval, boolean ntpEnabled) {
		this.ntpHost = ntpHost;
		this.ntpCheckInterval = ntpCheckInterval;
		this.ntpEnabled = ntpEnabled;
	}

	public SystemOptions(XMLElement e) {
		for (XMLElement c : e.getChildren()) {
			String tag = c.getTagName();
			String v = c.getContents();
			// Only the exact text "true" counts, so "TRUE" or empty content gives false.
			boolean b = "true".equals(v);
			// Unknown tags are skipped, and a repeated tag overwrites the earlier value.
			if (tag.equals("ntpHost")) {
				ntpHost = v;
			} else if (tag.equals("ntpInterval")) {
				// UDNode.parseInt trims the text and falls back to 0 when it is missing or not a
				// number, e.g. " 60 " gives 60 and "x" gives 0.
				ntpCheckInterval = UDNode.parseInt(v, 0);
			} else if (tag.equals("ntpEnabled")) {
				ntpEnabled = b;
			} else if (tag.equals("ntpActive")) {
				isNTPActive = b;
			} else if (tag.equals("compactEmail")) {
				compactEmail = b;
			} else if (tag.equals("queryOnInit")) {
				queryOnInit = b;
			} else if (tag.equals("waitBusy")) {
				waitBusy = b;
			} else if (tag.equals("catchUp")) {
				programCatchUp = b;
			} else if (tag.equals("gracePeriod")) {
				programGracePeriod = UDNode.parseInt(v, 0);
			} else if (tag.equals("htmlRole")) {
				htmlRole = UDNode.parseInt(v, 0);
			}
		}
	}

	/** The runtime options as the controller takes them. */
	public String toRuntimeXML() {
		// With compactEmail true and programGracePeriod 30 this yields
		// "<options><compactEmail>true</compactEmail>...<gracePeriod>30</gracePeriod>...</options>".
		return "<options><compactEmail>" + compactEmail + "</compactEmail><queryOnInit>" + queryOnInit
				+ "</queryOnInit><waitBusy>" + waitBusy + "</waitBusy><catchUp>" + programCatchUp
				+ "</catchUp><gracePeriod>" + programGracePeriod + "</gracePeriod><htmlRole>" + htmlRole
				+ "</htmlRole></options>";
	}

	/** The NTP settings as the controller takes them. */
	public String toNTPXML() {
		// The host, the only text field written here, goes through XMLElement, while the other
		// values are concatenated as plain numbers and booleans.
		XMLElement host = new XMLElement("ntpHost");
		host.setContents(ntpHost);
		return "<options>" + host + "<ntpInterval>" + ntpCheckInterval + "</ntpInterval><ntpEnabled>" + ntpEnabled
				+ "</ntpEnabled></options>";
	}
}
