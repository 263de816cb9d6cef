package com.telrenix.device.model.elec;

import com.nanoxml.XMLElement;

/** The cost and usage of one hour of a day. */
public class BillingHourlyReport extends BillingReport {
	/** the hour of the day, 0 to 23 */
	public String hour;

	public BillingHourlyReport(XMLElement x) {
		super(x);
		// A missing or bad id gives hour "0", the same as midnight.
		hour = Integer.toString(index);
	}
}
