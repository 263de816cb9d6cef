package com.telrenix.device.model.elec;

import com.nanoxml.XMLElement;

/** The cost and usage of one day of a billing cycle. */
public class BillingDailyReport extends BillingReport {
	/** the day of the month */
	public String day;

	public BillingDailyReport(XMLElement x) {
		super(x);
		// A missing or bad id gives day "0".
		day = Integer.toString(index);
	}
}
