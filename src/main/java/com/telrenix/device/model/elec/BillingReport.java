package com.telrenix.device.model.elec;

import com.nanoxml.XMLElement;

/**
 * The cost and usage of one day or hour: &lt;day id="5" cost="1.25" usage="12.5"/&gt;
 * (BillingDailyReport) or &lt;hour id="13" .../&gt; (BillingHourlyReport).
 */
public class BillingReport {
	public double totalCost;
	public double totalUsage;
	/** the day of the month or the hour of the day */
	protected final int index;

	protected BillingReport(XMLElement x) {
		// Missing or bad numbers become 0, so a report without an id sorts with index 0.
		index = ElecXML.toInt(x.getProperty("id"), 0);
		totalCost = ElecXML.toDouble(x.getProperty("cost"), 0);
		totalUsage = ElecXML.toDouble(x.getProperty("usage"), 0);
	}
}
